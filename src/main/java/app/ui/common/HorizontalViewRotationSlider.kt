/*
 * Draws a horizontal rotation slider with a caption that shows the value in whole degrees, above a
 * rounded track with a rectangular thumb. The caller owns the state. The composable only reads
 * value, clamped to 0..1, and reports new fractions through onValueChange, so the thumb moves only
 * once the caller passes the new value back. Taps and drags both turn the pointer's x position
 * into a fraction of the usable width.
 */
package app.ui.common

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import kotlin.math.roundToInt

@Composable
fun HorizontalViewRotationSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
) {
    val trackColor = MaterialTheme.colorScheme.surfaceVariant
    val thumbColor = MaterialTheme.colorScheme.primary
    val thumbDashColor = MaterialTheme.colorScheme.surface
    val labelColor = MaterialTheme.colorScheme.onSurfaceVariant
    // Clamps, scales to degrees and wraps, so 0.5 shows 180°, and 1.0 gives 360, which the modulo
    // turns into 0°.
    val deg = (value.coerceIn(0f, 1f) * 360f).roundToInt() % 360

    Column(modifier = modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = "Поворот · $deg°",
            style = MaterialTheme.typography.labelSmall,
            color = labelColor,
            fontSize = 9.sp,
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(36.dp)
                .padding(horizontal = 8.dp, vertical = 4.dp)
                .pointerInput(Unit) {
                    // These modifiers come after the padding, so positions are measured inside the
                    // padded area: x divided by that width maps the left edge to 0 and the right
                    // edge to 1, and anything beyond is clamped.
                    detectTapGestures { pos ->
                        onValueChange((pos.x / size.width).coerceIn(0f, 1f))
                    }
                }
                .pointerInput(Unit) {
                    // Reports on every drag move so the thumb follows the finger; the drag delta
                    // is ignored because the absolute position already gives the value.
                    detectDragGestures { change, _ ->
                        onValueChange((change.position.x / size.width).coerceIn(0f, 1f))
                    }
                },
            contentAlignment = Alignment.Center,
        ) {
            Canvas(modifier = Modifier.fillMaxWidth().height(12.dp)) {
                val h = size.height
                val cy = h / 2
                // The thumb is 60 percent of the track height wide and as tall as the track.
                val bw = h * 0.6f
                val bh = h
                drawRoundRect(trackColor, Offset(0f, 0f), androidx.compose.ui.geometry.Size(size.width, h), CornerRadius(h))
                // Clamping keeps the whole thumb on the track: at value 0 its centre sits at bw /
                // 2 instead of 0, and at value 1 at width - bw / 2.
                val tx = (value.coerceIn(0f, 1f) * size.width).coerceIn(bw / 2, size.width - bw / 2)
                drawRoundRect(thumbColor, Offset(tx - bw / 2, cy - bh / 2), androidx.compose.ui.geometry.Size(bw, bh), CornerRadius(3f))
                // The vertical dash through the thumb's centre is 60 percent of the thumb height,
                // capped at 16 px.
                val dashH = (bh * 0.6f).coerceAtMost(16f)
                drawLine(thumbDashColor, Offset(tx, cy - dashH / 2), Offset(tx, cy + dashH / 2), strokeWidth = 1.5f)
            }
        }
    }
}
