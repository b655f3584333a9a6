package app.util

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import app.input.TextLayoutTracker

object OffsetUtils {
    /** [offset] measured from the top left corner of [rect]. */
    fun relativeToRect(rect: Rect, offset: Offset): Offset = offset - rect.topLeft

    /** [position] moved inside the tracker's text layout, so a point beside the text maps to its nearest edge. */
    fun toTextLayoutPosition(tracker: TextLayoutTracker, position: Offset): Offset {
        val size = tracker.getTextLayout()?.size ?: return position
        return Offset(
            position.x.coerceIn(0f, size.width.toFloat()),
            position.y.coerceIn(0f, size.height.toFloat()),
        )
    }
}
