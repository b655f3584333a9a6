/*
 * Contract for animating whole vectors. Callers pass the same start, target and initial velocity
 * to every method, and the value and velocity queries also take the play time in nanoseconds.
 */
package animation

import androidx.compose.animation.core.AnimationVector

/**
 * Animation of a vector from initialValue to targetValue starting with initialVelocity: value and
 * velocity at a play time, duration in nanoseconds, and the velocity at the end.
 */
interface VectorSpec {
  fun isInfinite(): Boolean

  fun getValueFromNanos(playTimeNanos: Long, initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector): AnimationVector

  fun getVelocityFromNanos(playTimeNanos: Long, initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector): AnimationVector

  fun getDurationNanos(initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector): Long

  fun getEndVelocity(initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector): AnimationVector
}
