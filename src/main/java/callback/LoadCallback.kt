/*
 * clamp is coerceIn on floats, so clamp(5, 0, 3) gives 3, and a min above the max throws
 * IllegalArgumentException.
 */
package callback

/** Told how a metadata load ends; its companion holds the clamp the scroll code shares. */
abstract class LoadCallback {
  companion object {
    /** [value] kept between [min] and [max]. */
    fun clamp(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)
  }
}
