/*
 * Mutable holder for a text layout result, shared by reference.
 */
package app.input

import androidx.compose.ui.text.TextLayoutResult

/** Holds the latest text layout, or null before the first one. */
class TrackerSlot {
    var value: TextLayoutResult? = null
}
