/*
 * Keeps a text field's selection state in plain mutable fields. computeSelection maps pointer
 * positions to text offsets through the field's layout and stores the resulting value back on the
 * controller. dragStart must be set before a call that does not start a selection, since it is
 * read there but never written.
 */
package selection

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import app.input.Adjustment
import app.text.EditableTextState
import textfield.HandleMode

/** Selection of a text field: its value, layout state, drag origin and the handles shown. */
class SelectionController {
  var value = TextFieldValue()
  var enabled = true
  var fieldState: EditableTextState? = null
  var focusRequester: FocusRequester? = null

  /** Packed Offset where the current drag began. */
  var dragStart = 0L
  var lastDragOffset = -1
  var showToolbar = false
  var handle: HandleMode? = null

  fun isEnabled(): Boolean = enabled

  fun currentValue(): TextFieldValue = value

  fun enterSelectionMode(showToolbar: Boolean) {
    this.showToolbar = showToolbar
  }

  fun setHandleState(mode: HandleMode) {
    handle = mode
  }

  companion object {
    /**
     * Selects from the drag origin (or, at the start of a selection, from the position itself) to
     * the text offset at [position], stores the new value and returns its selection.
     */
    fun computeSelection(
      controller: SelectionController,
      value: TextFieldValue,
      position: Long,
      isStartOfSelection: Boolean,
      isStartHandle: Boolean,
      adjustment: Adjustment,
      isTouchBasedSelection: Boolean,
    ): TextRange {
      // Without a field state or a layout result, the current selection is returned and nothing is
      // stored.
      val layout = controller.fieldState?.layoutResult() ?: return value.selection
      val end = layout.getOffsetForPosition(Offset(position))
      // Dragging backwards gives a reversed range: an origin at offset 8 and a pointer at 3 give
      // TextRange(8, 3).
      val start = if (isStartOfSelection) end else layout.getOffsetForPosition(Offset(controller.dragStart))
      val selection = TextRange(start, end)
      controller.value = value.copy(selection = selection)
      return selection
    }
  }
}
