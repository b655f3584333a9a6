/*
 * Both values are snapshot float states, so composables reading them recompose when BarState moves
 * the bar; the offset starts at 0.
 */
package appbar

import androidx.compose.runtime.mutableFloatStateOf

/** How far an app bar is moved (offset) and how far it may move (offsetLimit, at most 0). */
open class BarOffsets(offsetLimit: Float) {
  val offsetLimit = mutableFloatStateOf(offsetLimit)
  val offset = mutableFloatStateOf(0f)
}
