package animation

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.VectorConverter

object FloatConversions {
  /** Reads the Float a one-dimensional animation vector holds. */
  val fromVector: (AnimationVector1D) -> Float = Float.VectorConverter.convertFromVector
}
