/*
 * Draws one frame of the profile chart into a DrawScope. It derives the plot rectangle from the
 * fixed margins, computes value ranges that are padded and widened to include yLimit, and maps
 * values to pixels through AxisMapper and mapValueToY. The drawing order is grid and tick labels,
 * then unit labels, axes, the limit line, the polyline and finally the point markers, so each
 * later layer covers the earlier ones. All inputs are fixed at construction, so different data or
 * colours need a new instance.
 */
package app.ui.results

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.sp
import kotlin.math.max

/** Канвас полилинии: подписи осей, сетка, горизонтальный уровень yLimit. */
class ProfileChartCanvas(
    private val xValues: List<Double>,
    private val yValues: List<Double>,
    private val yLimit: Double?,
    private val textMeasurer: TextMeasurer,
    private val labelStyle: TextStyle,
    private val gridColor: Color,
    private val axisColor: Color,
    private val lineColor: Color,
    private val highlightColor: Color,
) : Function1<DrawScope, Unit> {
    override fun invoke(scope: DrawScope) {
        // These are the plot width and height in pixels after removing the margins; the plot's
        // top-left corner is (AXIS_LEFT, PADDING_TOP).
        val w = scope.size.width - AXIS_LEFT - PADDING_RIGHT
        val h = scope.size.height - PADDING_TOP - AXIS_BOTTOM
        // The fallbacks apply only when a list is empty.
        val rawXMin = xValues.minOrNull()?.toDouble() ?: 0.0
        val rawXMax = xValues.maxOrNull()?.toDouble() ?: 1.0
        val rawYMin = yValues.minOrNull()?.toDouble() ?: 0.0
        val rawYMax = yValues.maxOrNull()?.toDouble() ?: 1.0
        var yMinAll = rawYMin
        var yMaxAll = rawYMax
        // Widening the range to include yLimit keeps the limit line inside the plot even when
        // every data point lies on one side of it.
        if (yLimit != null) {
            yMinAll = minOf(yMinAll, yLimit)
            yMaxAll = maxOf(yMaxAll, yLimit)
        }
        // The floor of 1.0 prevents division by zero when all x are equal. Any x span below 1 mm
        // is also drawn as if it were 1 mm wide.
        val xRange = max(rawXMax - rawXMin, 1.0)
        // Example: y from 2 to 8 gives a range of 6 and a pad of 0.9, so the drawn range is 1.1 to
        // 8.9 (yRange 7.8). For a flat line, the 0.001 floor avoids dividing by zero and places
        // the line at mid-height.
        val yRawRange = max(yMaxAll - yMinAll, 0.001)
        val yPad = yRawRange * Y_RANGE_PAD
        val yRangeMin = yMinAll - yPad
        val yRangeMax = yMaxAll + yPad
        val yRange = yRangeMax - yRangeMin

        // X ticks cover the raw data span, while Y ticks cover the padded range that fills the
        // plot height.
        val xTicks = ticksBetween(rawXMin, rawXMax)
        val yTicks = ticksBetween(yRangeMin, yRangeMax)

        val mapX = AxisMapper(rawXMin, xRange, w)
        // This argument order selects AxisMapper's Y mode, which calls mapValueToY.
        val mapY = AxisMapper(h, yRangeMin, yRange)
        val gridStroke = 1f
        val axisStroke = 2f
        val tickFontPx = 10.sp
        val tickStyle = labelStyle.copy(fontSize = tickFontPx)

        // Сетка и подписи по Y
        for (v in yTicks) {
            val py = mapY(v)
            scope.drawLine(
                color = gridColor,
                start = Offset(AXIS_LEFT, py),
                end = Offset(AXIS_LEFT + w, py),
                strokeWidth = gridStroke,
            )
            // Each label is right-aligned 4 px left of the axis and vertically centred on its grid
            // line.
            val measured = textMeasurer.measure(formatNumber(v), tickStyle)
            scope.drawText(
                measured,
                topLeft = Offset(
                    AXIS_LEFT - measured.size.width - 4f,
                    py - measured.size.height / 2f,
                ),
            )
        }

        // Единица оси Y
        val unitY = textMeasurer.measure("мм", tickStyle)
        // The Y unit label sits in the top margin above the Y axis, 2 px from the left edge.
        scope.drawText(
            unitY,
            topLeft = Offset(x = 2f, y = PADDING_TOP - unitY.size.height - 2f),
        )

        // Сетка и подписи по X
        for (v in xTicks) {
            val px = mapX(v)
            scope.drawLine(
                color = gridColor,
                start = Offset(px, PADDING_TOP),
                end = Offset(px, PADDING_TOP + h),
                strokeWidth = gridStroke,
            )
            val measured = textMeasurer.measure(formatNumber(v), tickStyle)
            // Each X label is centred under its tick, 4 px below the bottom of the plot.
            scope.drawText(
                measured,
                topLeft = Offset(
                    px - measured.size.width / 2f,
                    PADDING_TOP + h + 4f,
                ),
            )
        }
        val unitX = textMeasurer.measure("мм", tickStyle)
        // The X unit label is right-aligned to the end of the axis, on the same row as the tick
        // labels.
        scope.drawText(
            unitX,
            topLeft = Offset(
                x = AXIS_LEFT + w - unitX.size.width,
                y = PADDING_TOP + h + 4f,
            ),
        )

        // Оси
        scope.drawLine(
            color = axisColor,
            start = Offset(AXIS_LEFT, PADDING_TOP + h),
            end = Offset(AXIS_LEFT + w, PADDING_TOP + h),
            strokeWidth = axisStroke,
        )
        scope.drawLine(
            color = axisColor,
            start = Offset(AXIS_LEFT, PADDING_TOP),
            end = Offset(AXIS_LEFT, PADDING_TOP + h),
            strokeWidth = axisStroke,
        )

        yLimit?.let { pz ->
            if (yRangeMin <= pz && pz <= yRangeMax) {
                val py = mapValueToY(h, yRangeMin, yRange, pz)
                scope.drawLine(
                    highlightColor.copy(alpha = 0.85f),
                    start = Offset(AXIS_LEFT, py),
                    end = Offset(AXIS_LEFT + w, py),
                    strokeWidth = 2f,
                )
            }
        }

        val path = Path()
        // The first point starts the subpath and each later point extends it, in list order rather
        // than sorted by x.
        for (i in xValues.indices) {
            // This is the same mapping as mapX and mapY, written out inline.
            val pt = Offset(
                x = AXIS_LEFT + ((xValues[i] - rawXMin) / xRange * w).toFloat(),
                y = mapValueToY(h, yRangeMin, yRange, yValues[i]),
            )
            if (i == 0) {
                path.moveTo(pt.x, pt.y)
            } else {
                path.lineTo(pt.x, pt.y)
            }
        }
        scope.drawPath(
            path,
            color = lineColor,
            style = Stroke(width = 4f),
        )
        // Markers are drawn after the path so they sit on top of it. An 8 px disc in the line
        // colour with a 4 px white disc over it forms a ring.
        for (i in xValues.indices) {
            val pt = Offset(
                x = AXIS_LEFT + ((xValues[i] - rawXMin) / xRange * w).toFloat(),
                y = mapValueToY(h, yRangeMin, yRange, yValues[i]),
            )
            scope.drawCircle(
                color = lineColor,
                radius = 8f,
                center = pt,
            )
            scope.drawCircle(
                color = Color.White,
                radius = 4f,
                center = pt,
            )
        }
    }
}
