package animation

import androidx.compose.animation.core.AnimationVector

/**
 * Animation of a vector from initialValue to targetValue starting with initialVelocity: value and
 * velocity at a play time, duration in nanoseconds, and the velocity at the end.
 */
interface VectorSpec {
  fun canSkip(): Boolean

  fun calculateValue(playTimeNanos: Long, initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector): AnimationVector

  fun computeFling(playTimeNanos: Long, initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector): AnimationVector

  fun calculateDelta(initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector): Long

  fun calculateTarget(initialValue: AnimationVector, targetValue: AnimationVector, initialVelocity: AnimationVector): AnimationVector
}
