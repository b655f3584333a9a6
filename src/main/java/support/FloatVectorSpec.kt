/*
 * Builds a multi-dimension animation spec from per-dimension float specs. Every query splits the
 * vectors into float arrays, asks the spec for each index and rebuilds a vector of the same size.
 * components and vectorOf do the conversions, and map is the loop that value, velocity and
 * end-velocity queries share. Duration is the maximum over the dimensions.
 */
package support

import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.AnimationVector3D
import androidx.compose.animation.core.AnimationVector4D
import animation.SpecProvider
import animation.VectorSpec

/**
 * Animates a vector by running, on each dimension i, the float spec the SpecProvider [anims] gives
 * for i. It never runs forever, and it lasts as long as its longest dimension.
 */
class FloatVectorSpec(anims: Any) : VectorSpec {
  /**
   * The cast throws ClassCastException when the argument is not a SpecProvider.
   */
  private val anims = anims as SpecProvider

  override fun isInfinite(): Boolean = false

  override fun getValueFromNanos(playTimeNanos: Long, initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector): AnimationVector =
    map(initialValue, targetValue, initialVelocity) { i, v, t, s -> anims.get(i).getValueFromNanos(playTimeNanos, v, t, s) }

  override fun getVelocityFromNanos(playTimeNanos: Long, initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector): AnimationVector =
    map(initialValue, targetValue, initialVelocity) { i, v, t, s -> anims.get(i).getVelocityFromNanos(playTimeNanos, v, t, s) }

  /**
   * When the dimension specs last 300 ms and 500 ms, the vector lasts 500 ms; each dimension's
   * spec sees only its own floats.
   */
  override fun getDurationNanos(initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector): Long {
    val v = components(initialValue)
    val t = components(targetValue)
    val s = components(initialVelocity)
    return v.indices.maxOfOrNull { anims.get(it).getDurationNanos(v[it], t[it], s[it]) } ?: 0L
  }

  override fun getEndVelocity(initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector): AnimationVector =
    map(initialValue, targetValue, initialVelocity) { i, v, t, s -> anims.get(i).getEndVelocity(v, t, s) }

  private inline fun map(value: AnimationVector, target: AnimationVector, velocity: AnimationVector, f: (Int, Float, Float, Float) -> Float): AnimationVector {
    val v = components(value)
    val t = components(target)
    val s = components(velocity)
    // The array size comes from the initial value, so target and velocity need at least as many
    // dimensions or indexing throws; a 2D value gives a 2D result.
    return vectorOf(FloatArray(v.size) { f(it, v[it], t[it], s[it]) })
  }

  companion object {
    /** The values of [vector], one per dimension. */
    @JvmStatic
    fun components(vector: AnimationVector): FloatArray = when (vector) {
      is AnimationVector1D -> floatArrayOf(vector.value)
      is AnimationVector2D -> floatArrayOf(vector.v1, vector.v2)
      is AnimationVector3D -> floatArrayOf(vector.v1, vector.v2, vector.v3)
      is AnimationVector4D -> floatArrayOf(vector.v1, vector.v2, vector.v3, vector.v4)
    }

    /**
     * Sizes 1 to 3 map to their own types and anything else builds a 4D vector, which matches
     * arrays from components, always sized 1 to 4.
     */
    private fun vectorOf(c: FloatArray): AnimationVector = when (c.size) {
      1 -> AnimationVector1D(c[0])
      2 -> AnimationVector2D(c[0], c[1])
      3 -> AnimationVector3D(c[0], c[1], c[2])
      else -> AnimationVector4D(c[0], c[1], c[2], c[3])
    }
  }
}
