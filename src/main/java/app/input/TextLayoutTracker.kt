/*
 * Tracks the layout state that text positioning needs and converts pointer positions into
 * character offsets. Root and anchor coordinates, the cursor rect and the handle size are Compose
 * state, while the text layout result comes from a slot. toLocalOffset uses the root's bounding
 * box in the anchor's space, and the two query methods build on it through
 * OffsetUtils.toTextLayoutPosition.
 */
package app.input

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.relocation.BringIntoViewRequester
import app.util.OffsetUtils

class TextLayoutTracker {
    var scope: Function2<*, *, *>? = null

    val textSlot = TrackerSlot()

    /**
     * This is the same object as textSlot, so both names share one slot.
     */
    val layoutResultSlot: TrackerSlot = textSlot

    /**
     * Because of neverEqualPolicy, readers are notified on every assignment, even when the same
     * coordinates object is set again.
     */
    var rootCoordinates: LayoutCoordinates? by mutableStateOf<LayoutCoordinates?>(
        value = null,
        policy = neverEqualPolicy()
    )

    var cursorRect: Rect? by mutableStateOf<Rect?>(
        value = null,
        policy = neverEqualPolicy()
    )

    var anchorCoordinates: LayoutCoordinates? by mutableStateOf<LayoutCoordinates?>(
        value = null,
        policy = neverEqualPolicy()
    )

    var handleSize by mutableStateOf(Dp(0f))

    val dragState = BringIntoViewRequester()

    fun toLocalOffset(
        offsetFromScreen: Offset
    ): Offset {
        val coordinates = rootCoordinates
        // The rectangle falls back to Rect.Zero when the root is missing or detached, or when
        // there is no anchor.
        val local: Rect = if (coordinates == null || !coordinates.isAttached) {
            Rect.Zero
        } else {
            anchorCoordinates?.localBoundingBoxOf(coordinates) ?: Rect.Zero
        }

        return OffsetUtils.relativeToRect(local, offsetFromScreen)
    }

    fun getTextLayout(): TextLayoutResult? = layoutResultSlot.value

    fun getOffsetForPosition(
        position: Offset,
        screenPos: Boolean
    ): Int = getTextLayout()?.getOffsetForPosition(
        OffsetUtils.toTextLayoutPosition(
            this,
            if (screenPos) toLocalOffset(position) else position
        )
    ) ?: -1

    fun isOnTextLine(position: Offset): Boolean {
        val textLayout = getTextLayout() ?: return false
        val localPosition = OffsetUtils.toTextLayoutPosition(this, toLocalOffset(position))

        val lineForCurrentOffset =
            textLayout.getLineForVerticalPosition(localPosition.y)

        // A point counts as on a line when its x lies within that line's left and right edges,
        // inclusive, on the line chosen for its y.
        return localPosition.x >=
            textLayout.getLineLeft(lineForCurrentOffset) &&
            localPosition.x <=
            textLayout.getLineRight(lineForCurrentOffset)
    }
}
