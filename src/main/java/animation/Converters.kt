package animation

import androidx.compose.animation.core.VectorConverter

object Converters {
  /** Turns a Float into a one-dimensional animation vector and back. */
  val floatConverter = Float.VectorConverter
}
