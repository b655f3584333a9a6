/*
 * A single-method interface, so a Kotlin lambda can be passed wherever a fling callback is
 * expected.
 */
package gestures

/** Told each frame of a fling: the value and the velocity. */
fun interface FlingCallback {
  fun invoke(value: Float, velocity: Float)
}
