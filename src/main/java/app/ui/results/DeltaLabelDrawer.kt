/*
 * Draws a tapped-point readout on a canvas. When the shared state holds a pick, it scales the
 * pick's normalized position to the canvas size. At that spot it draws a ringed marker, with a
 * dark rounded label above it showing the deviation in millimetres. Nothing is drawn while the
 * state is null.
 */
package app.ui.results

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.dp
import java.util.Locale

internal class DeltaLabelDrawer(
    private val deltaState: MutableState<SurfaceTapPick?>,
    private val textMeasurer: TextMeasurer,
    private val textStyle: TextStyle
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val pick = deltaState.value ?: return
        // The label position is stored as fractions of the canvas, so fractions 0.5 and 0.25 on a
        // 400 by 200 canvas give the anchor (200, 50).
        val anchor = Offset(
            x = Offset(pick.labelNorm).x * scope.size.width,
            y = Offset(pick.labelNorm).y * scope.size.height
        )
        // Three concentric circles are drawn largest first: a translucent dark halo of 12 px, a
        // white ring of 8 px and a black dot of 4 px on top.
        scope.drawCircle(
            color = Color.Black.copy(alpha = 0.35f),
            radius = 12f,
            center = anchor
        )
        scope.drawCircle(
            color = Color.White,
            radius = 8f,
            center = anchor
        )
        scope.drawCircle(
            color = Color.Black,
            radius = 4f,
            center = anchor
        )
        val value = pick.deviationMm
        val signPrefix = if (value >= 0) "+" else ""
        // Formats to three decimals, then drops trailing zeros and a bare point, and turns a
        // rounded "-0" into "0": 1.5 gives "+1.5", 2.0 gives "+2", and -0.0001 gives "0" because
        // it is negative and gets no plus sign.
        val valueText = String.format(Locale.US, "%.3f", value)
            .let { if (it.contains('.')) it.trimEnd('0').trimEnd('.') else it }
            .let { if (it == "-0") "0" else it }
        val text = "Δ = $signPrefix$valueText мм"
        val labelStyle = textStyle.copy(color = Color.White)
        val layout = textMeasurer.measure(text, labelStyle)
        val density = scope
        val pad = with(density) { 8.dp.toPx() }
        val vPad = with(density) { 4.dp.toPx() }
        val corner = with(density) { 6.dp.toPx() }
        val tw = layout.size.width.toFloat()
        val th = layout.size.height.toFloat()
        val pillW = tw + pad * 2f
        val pillH = th + vPad * 2f
        var left = anchor.x - pillW / 2f
        // The pill is centred over the anchor with a 10 px gap; an anchor at (100, 50) and a pill
        // 80 by 30 give left 60 and top 10.
        var top = anchor.y - pillH - 10f
        // Clamping keeps the pill at least 4 px inside every canvas edge, so near the top it moves
        // down over the marker instead of leaving the canvas.
        left = left.coerceIn(4f, scope.size.width - pillW - 4f)
        top = top.coerceIn(4f, scope.size.height - pillH - 4f)
        scope.drawRoundRect(
            color = Color(0xDD000000),
            topLeft = Offset(left, top),
            size = Size(pillW, pillH),
            cornerRadius = CornerRadius(corner, corner)
        )
        scope.drawText(textLayoutResult = layout, topLeft = Offset(left + pad, top + vPad))
    }
}
