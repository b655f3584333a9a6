/*
 * Draws a vertical view-angle slider as a 44 dp wide column, with a caption at each end and a
 * track between them that fills the remaining height. Value 1 sits at the top and 0 at the bottom,
 * so the pointer's y is inverted before it goes to onValueChange. The caller must feed the new
 * value back for the thumb to move. The captions are plain text from the caller and are not
 * computed from value.
 */
package app.ui.common

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun VerticalViewAngleSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    topLabel: String = "90°",
    bottomLabel: String = "45°",
) {
    val trackColor = MaterialTheme.colorScheme.surfaceVariant
    val thumbColor = MaterialTheme.colorScheme.primary
    val thumbDashColor = MaterialTheme.colorScheme.surface
    val labelColor = MaterialTheme.colorScheme.onSurfaceVariant

    Column(
        modifier = modifier.width(44.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = topLabel,
            style = MaterialTheme.typography.labelSmall,
            color = labelColor,
            fontSize = 9.sp,
            maxLines = 1,
        )
        // weight(1f) gives the touch area all the height left after the two captions, so the
        // column needs a bounded height from its modifier.
        Box(
            modifier = Modifier
                .weight(1f)
                .width(36.dp)
                .padding(vertical = 4.dp)
                .pointerInput(Unit) {
                    // Inverts y: a tap a quarter of the way down the padded area gives 1 - 0.25 =
                    // 0.75, and points above or below it clamp to 1 or 0.
                    detectTapGestures { pos ->
                        onValueChange(1f - (pos.y / size.height).coerceIn(0f, 1f))
                    }
                }
                .pointerInput(Unit) {
                    // Drag moves report the same inverted fraction from the absolute position,
                    // ignoring the delta.
                    detectDragGestures { change, _ ->
                        onValueChange(1f - (change.position.y / size.height).coerceIn(0f, 1f))
                    }
                },
            contentAlignment = Alignment.Center,
        ) {
            Canvas(modifier = Modifier.fillMaxHeight().width(12.dp)) {
                val w = size.width
                val cx = w / 2
                // The thumb is as tall as the track is wide and 60 percent of that width across.
                val bw = w * 0.6f
                val bh = w
                drawRoundRect(trackColor, Offset(0f, 0f), androidx.compose.ui.geometry.Size(w, size.height), CornerRadius(w))
                // value is not clamped here; the thumb's top edge is clamped instead, so the thumb
                // stays within 0..height - bh.
                val ty = (1f - value) * size.height
                drawRoundRect(thumbColor, Offset(cx - bw / 2, (ty - bh / 2).coerceIn(0f, size.height - bh)), androidx.compose.ui.geometry.Size(bw, bh), CornerRadius(3f))
                val dashH = (bh * 0.6f).coerceAtMost(16f)
                // A horizontal dash crosses the thumb at ty, clamped to the canvas. At the ends it
                // lies on the thumb's edge, not its centre, because the thumb is held in by half
                // its height.
                drawLine(thumbDashColor, Offset((cx - dashH / 2), (ty.coerceIn(0f, size.height))), Offset((cx + dashH / 2), (ty.coerceIn(0f, size.height))), strokeWidth = 1.5f)
            }
        }
        Text(
            text = bottomLabel,
            style = MaterialTheme.typography.labelSmall,
            color = labelColor,
            fontSize = 9.sp,
            maxLines = 1,
        )
    }
}
