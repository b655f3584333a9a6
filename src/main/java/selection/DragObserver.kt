/*
 * Each handler returns true when it acted on the event; onCleared takes no arguments and returns
 * nothing.
 */
package selection

import app.input.Adjustment

/** Mouse selection in a text field: a press starts a selection, a tap places it; each says whether it acted. */
interface DragObserver {
  fun handleSelectionStart(downPosition: Long, adjustment: Adjustment): Boolean

  fun handleTapSelection(downPosition: Long, adjustment: Adjustment): Boolean

  fun onCleared()
}
