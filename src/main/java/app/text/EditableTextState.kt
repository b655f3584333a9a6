/*
 * Holds a text field's latest layout; layoutResult returns it, or null before any layout is
 * stored.
 */
package app.text

import androidx.compose.ui.text.TextLayoutResult

/** State of a text field kept across recompositions: its latest text layout. */
class EditableTextState {
    var textLayout: TextLayoutResult? = null

    fun layoutResult(): TextLayoutResult? = textLayout
}
