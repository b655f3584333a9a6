/*
 * Paints one frame of the scheme in layers: a background, then every line, then the level symbol
 * for the placement, then point markers, then the cursor. Each layer covers the ones before it.
 * Line, marker and cursor positions are fractions of the canvas, multiplied by its width and
 * height at draw time. The drawer holds a fixed snapshot of its inputs, so a change to them needs
 * a new instance.
 */
package app.scheme

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import ru.dortador.app.domain.scheme.SchemeLineGeometry
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

/**
 * Implements (DrawScope) -> Unit so that Canvas can call it directly as its draw block.
 */
class SchemeLinesDrawer(
    private val lines: List<SchemeLineGeometry>,
    private val placement: SchemeLevelPlacement?,
    private val markers: List<SchemePointMarker>,
    private val cursor: Pair<Float, Float>?,
    private val highlightedLineIds: Set<String>,
    private val selectedLineId: String?,
    private val selectedColor: Color,
    private val highlightColor: Color,
    private val focusedLineId: String?,
    private val focusColor: Color,
    private val defaultColor: Color,
    private val markerColor: Color,
    private val dotColor: Color,
    private val ringColor: Color,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
            // The size is read on every call, so a resized canvas is redrawn to its new dimensions
            // without a new drawer.
            val w = drawScope.size.width
            val h = drawScope.size.height
            // The opaque fill covers the whole canvas first, so nothing from an earlier frame
            // shows through.
            drawScope.drawRect(Color(0xFFECEFF1))
            lines.forEach { line ->
                val selected = line.lineId in highlightedLineIds
                val primary = line.lineId == selectedLineId
                // Color precedence is selected, then highlighted, then focused, then default. A
                // line that is both highlighted and focused therefore gets the highlight color but
                // the focused width of 10.
                val color =
                    when {
                        primary -> selectedColor

                        selected -> highlightColor

                        line.lineId == focusedLineId -> focusColor

                        else -> defaultColor
                    }

                val width =
                    when {
                        primary || line.lineId == focusedLineId  -> 10f
                        selected -> 8f
                        else -> 6f
                    }
                // Coordinates are fractions of the canvas. A start of (0.5, 0.25) on a 400×200
                // canvas is drawn at (200, 50).
                drawScope.drawLine(color, Offset(line.startX * w, line.startY * h), Offset(line.endX * w, line.endY * h), width, cap = StrokeCap.Round)
            }
            // Nothing is drawn when the placement names a line id that is not in lines.
            placement?.let { p ->
                    lines.firstOrNull { it.lineId == p.lineId }?.let { line ->
                            SchemeGeometry.zeroIndex
                            val foot0z = Offset(SchemeGeometry.pointOnLine(line, p.footStartT, w, h))
                            val foot1z = Offset(SchemeGeometry.pointOnLine(line, p.footEndT, w, h))
                            val dx = foot1z.x - foot0z.x
                            val dy = foot1z.y - foot0z.y
                            val len = hypot(dx, dy)
                            // Feet fewer than 4 px apart are skipped, which also keeps the
                            // division by len below away from zero.
                            if (!(len < 4f)) {
                                    val ux = dx / len
                                    val uy = dy / len
                                    // (-uy, ux) is perpendicular to the foot direction. When ux is
                                    // 0 the feet run vertically, py ends up 0, and the symbol is
                                    // pushed sideways instead.
                                    var px = -uy
                                    var py = ux
                                    // Нормаль к отрезку всегда смотрит вверх по экрану
                                    if (ux > 0f) {
                                        px = -px
                                        py = -py
                                    }
                                    // This is how far the symbol sits from the feet's midpoint,
                                    // never less than 22. For len=100 it is max(22, 35) = 35.
                                    val dotSize =
                                        maxOf(
                                            22f,
                                            len * 0.35f,
                                        )
                                    // Half the bar length, kept within 18..52. A len of 20 gives
                                    // 8.4, raised to 18; 100 gives 42; 200 gives 84, cut to 52.
                                    val levelLen =
                                        (len * 0.42f).coerceIn(
                                            18f,
                                            52f,
                                        )
                                    // This is the angle of the unit direction, so cosSeg and
                                    // sinSeg equal ux and uy.
                                    val segLen = atan2(uy, ux)
                                    val cosSeg = cos(segLen)
                                    val sinSeg = sin(segLen)
                                    // The symbol's center is the feet's midpoint moved dotSize
                                    // pixels along the normal.
                                    val cx = px * dotSize + (foot1z.x + foot0z.x) / 2f
                                    val cy = py * dotSize + (foot1z.y + foot0z.y) / 2f
                                    // The four corners pair ±levelLen with ±7 around (cx, cy),
                                    // using the segment's cos and sin, and are taken in the order
                                    // tl, tr, br, bl.
                                    val tl = Offset(SchemeGeometry.rotatedOffset(-levelLen, -7f, cx, cy, cosSeg, sinSeg))
                                    val tr = Offset(SchemeGeometry.rotatedOffset(levelLen, -7f, cx, cy, cosSeg, sinSeg))
                                    val br = Offset(SchemeGeometry.rotatedOffset(levelLen, 7f, cx, cy, cosSeg, sinSeg))
                                    val bl = Offset(SchemeGeometry.rotatedOffset(-levelLen, 7f, cx, cy, cosSeg, sinSeg))
                                    // The path visits the corners in perimeter order, so the
                                    // filled shape is a closed quadrilateral and not a crossed
                                    // one.
                                    val rect =
                                        Path().apply {
                                            moveTo(tl.x, tl.y)
                                            lineTo(tr.x, tr.y)
                                            lineTo(br.x, br.y)
                                            lineTo(
                                                bl.x,
                                                bl.y,
                                            )
                                            close()
                                        }
                                    drawScope.drawPath(rect, Color(SchemeGeometry.blackColor.toULong()), style = Fill)
                                    // Each triangle joins one end of the bar to the foot on its
                                    // side: left corners to foot0z here, right corners to foot1z
                                    // in tri1. This puts the symbol on the line at the two
                                    // placement points.
                                    val tri0 =
                                        Path().apply {
                                            moveTo(
                                                bl.x,
                                                bl.y,
                                            )
                                            lineTo(
                                                tl.x,
                                                tl.y,
                                            )
                                            lineTo(
                                                foot0z.x,
                                                foot0z.y,
                                            )
                                            close()
                                        }
                                    drawScope.drawPath(tri0, Color(SchemeGeometry.blackColor.toULong()), style = Fill)
                                    val tri1 =
                                        Path().apply {
                                            moveTo(
                                                br.x,
                                                br.y,
                                            )
                                            lineTo(
                                                tr.x,
                                                tr.y,
                                            )
                                            lineTo(foot1z.x, foot1z.y)
                                            close()
                                        }
                                    drawScope.drawPath(tri1, Color(SchemeGeometry.blackColor.toULong()), style = Fill)
                                }
                        }
                }
            // Markers are grouped by line and drawn while walking lines, so markers whose lineId
            // matches no line are never drawn.
            val pointsOnLine = markers.groupBy { it.lineId }
            lines.forEach { line ->
                    pointsOnLine[line.lineId]?.forEach { marker ->
                            val t = marker.curveParam
                            // This interpolates in fractional coordinates before scaling: t=0 is
                            // the line's start and t=1 its end. t is not clamped, so values
                            // outside 0..1 land on the line's extension.
                            val ax = line.startX + (line.endX - line.startX) * t
                            val ay = line.startY + (line.endY - line.startY) * t
                            val c = Offset(ax * w, ay * h)
                            // The circles inside each style are drawn largest first, so the white
                            // center stays visible on top.
                            when (marker.style) {
                                                                    SchemePointStyle.MARKER -> {
                                                                            drawScope.drawCircle(markerColor, 7f, c)
                                                                            drawScope.drawCircle(Color.White, 2.5f, c)
                                                                        }

                                SchemePointStyle.DOT -> drawScope.drawCircle(dotColor, 7f, c, style = Stroke(2f))

                                SchemePointStyle.RING -> {
                                        drawScope.drawCircle(ringColor.copy(alpha = 0.18f), 20f, c)
                                        drawScope.drawCircle(ringColor, 14f, c, style = Stroke(3f))
                                        drawScope.drawCircle(Color.White, 5f, c)
                                    }
                            }
                        }
                }
            // The cursor is drawn last so it stays above lines, the level symbol and markers. It
            // uses the same fractional coordinates as the lines.
            cursor?.let { (cx, cy) ->
                    val p = Offset(cx * w, cy * h)
                    drawScope.drawCircle(SchemeColors.lineColor.copy(alpha = 0.25f), 18f, p)
                    drawScope.drawCircle(SchemeColors.lineColor, 11f, p)
                    drawScope.drawCircle(Color.White, 4.5f, p)
                }
        }
}
