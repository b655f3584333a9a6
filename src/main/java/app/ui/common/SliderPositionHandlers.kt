/*
 * Pointer handlers for a slider. The tap and drag classes both turn a pointer position into a 0..1
 * fraction with sliderFraction and pass it to drawer.
 */
package app.ui.common

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

/** Position along a slider as 0..1: orientation 0 is horizontal (x / width), any other vertical, filling upwards. */
private fun sliderFraction(scope: PointerInputScope, position: Offset, orientation: Int): Float =
  if (orientation == 0) (position.x / scope.size.width).coerceIn(0f, 1f)
  else 1f - (position.y / scope.size.height).coerceIn(0f, 1f)

/** Tap on a slider: hands the tapped fraction to [drawer]. */
class ComposableSingletons(
  private val scope: PointerInputScope,
  private val drawer: (Float) -> Unit,
  private val orientation: Int
) : (Offset) -> Unit {
  // Example: with horizontal orientation and width 200, x 250 gives 1.25, clamped to 1. With
  // vertical orientation and height 100, y 25 gives 1 - 0.25 = 0.75.
  override fun invoke(position: Offset) = drawer(sliderFraction(scope, position, orientation))
}

/** Drag on a slider: hands the fraction under the finger to [drawer]. */
class DragHandler(
  private val scope: PointerInputScope,
  private val drawer: (Float) -> Unit,
  private val orientation: Int
) : (PointerInputChange, Offset) -> Unit {
  /**
   * dragAmount is ignored; only the finger's absolute position counts, so the value follows the
   * finger rather than adding up movement.
   */
  override fun invoke(change: PointerInputChange, dragAmount: Offset) =
    drawer(sliderFraction(scope, change.position, orientation))
}
