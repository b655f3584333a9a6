/*
 * Carries a scroll function and its source, both replaceable. performScroll calls the function
 * passed to it, not the stored scrollScope, with the given delta and source, and returns the
 * offset that function reports consumed.
 */
package gestures

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

/** Scrolls by a delta through [scrollScope], which returns the part it consumed. */
class ScrollDispatcher(
  var scrollScope: (Offset, NestedScrollSource) -> Offset,
  var scrollSource: NestedScrollSource,
) {
  companion object {
    fun performScroll(
      dispatcher: ScrollDispatcher,
      scope: (Offset, NestedScrollSource) -> Offset,
      delta: Offset,
      source: NestedScrollSource,
    ): Offset = scope(delta, source)
  }
}
