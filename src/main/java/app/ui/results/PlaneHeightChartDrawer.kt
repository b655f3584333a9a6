/*
 * Renders a pseudo-3D view of plane-height measurements through the viewport's mapper, which turns
 * plan coordinates and a height into a canvas offset. Each call draws in layers: a reference grid
 * at height zero, then a heatmap surface interpolated from the points and coloured by deviation.
 * Next come one surface per line, sorted by screen depth, numbered point labels, two base axes and
 * an optional plane-position marker. Nothing is drawn without a viewport, and later layers paint
 * over earlier ones, so the order of these steps decides what stays visible.
 */
package app.ui.results

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import app.scheme.SchemeColors
import app.ui.measure.PointValueSelector
import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor.UnifiedPoint
import ru.dortador.app.domain.scheme.CoordinateNodeKey
import ru.dortador.app.domain.scheme.PlanePositionCalculator.PlanePosition
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.sin

/**
 * points drive the colour scale, heatmap and marker height, while allPoints together with lineIds
 * drive the per-line surfaces and the labels.
 */
internal class PlaneHeightChartDrawer(
    private val viewport: ChartViewport?,
    private val points: List<UnifiedPoint>,
    private val lineIds: List<String>,
    private val allPoints: List<UnifiedPoint>,
    private val planePosition: PlanePosition?,
    private val heightMap: Map<Long, UnifiedPoint>,
    private val lineColors: Map<String, Color>,
    private val textMeasurer: TextMeasurer,
    private val textStyle: TextStyle
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val viewport1 = viewport ?: return
        val minX = viewport1.minX
        val maxX = viewport1.maxX
        val minY = viewport1.minY
        val maxY = viewport1.maxY
        val mapToCanvas = viewport1.mapper
        // The colour scale is the largest absolute deviation, floored at 0.001 so a set with only
        // zero deviations still gives a non-zero range; points must not be empty, since maxOf
        // throws on an empty list.
        val maxAbsDeviation = points.maxOf { abs(it.deviationFromPlaneMm) }.let { if (it < 1.0E-3) 1.0E-3 else it }
        val colorMapper = DeviationColorMapper(maxAbsDeviation)
        val gridColor = Color.LightGray.copy(alpha = 0.35f)
        // Five evenly spaced lines per axis at t = 0, 0.25, 0.5, 0.75 and 1; with minX 0 and maxX
        // 400 they fall at x = 0, 100, 200, 300 and 400.
        for (i in 0..4) {
            val t = i.toDouble() / 4.0
            val x = minX + t * (maxX - minX)
            val y = minY + t * (maxY - minY)
            scope.drawLine(
                color = gridColor,
                start = mapToCanvas(x, minY, 0.0),
                end = mapToCanvas(x, maxY, 0.0),
                strokeWidth = 1f
            )
            scope.drawLine(
                color = gridColor,
                start = mapToCanvas(minX, y, 0.0),
                end = mapToCanvas(maxX, y, 0.0),
                strokeWidth = 1f
            )
        }
        // Interpolation needs at least two points; with fewer, or when the builder returns null,
        // the heatmap is skipped and only the line surfaces show.
        if (points.size >= 2) {
            val heatmapResolution = 52
            val grid = GridInterpolator.buildInterpolatedGrid(
                unified = points,
                minX = minX,
                maxX = maxX,
                minY = minY,
                maxY = maxY,
                steps = heatmapResolution,
                elevation = HeightLookupFunction(heightMap),
                deviation = PointValueSelector(1)
            )
            if (grid != null) {
                val stepX = (maxX - minX) / heatmapResolution.toDouble()
                val stepY = (maxY - minY) / heatmapResolution.toDouble()
                // The grid is read at gx + 1 and gy + 1, so it holds corner samples, one more per
                // side than the 52 cells drawn; with a span of 0 to 520 each cell is 10 units
                // wide.
                for (gx in 0 until heatmapResolution) {
                    for (gy in 0 until heatmapResolution) {
                        // A cell is drawn only when all four corners have a value; any null corner
                        // leaves a hole at that cell.
                        val tl = grid[gx][gy] ?: continue
                        val tr = grid[gx + 1][gy] ?: continue
                        val br = grid[gx + 1][gy + 1] ?: continue
                        val bl = grid[gx][gy + 1] ?: continue
                        val x1 = minX + gx * stepX
                        val x2 = minX + (gx + 1) * stepX
                        val y1 = minY + gy * stepY
                        val y2 = minY + (gy + 1) * stepY
                        // Corners are lifted by their interpolated height z, so each quad follows
                        // the surface, while its fill colour comes from the mean of the four
                        // corner deviations.
                        val p1 = mapToCanvas(x1, y1, tl.z)
                        val p2 = mapToCanvas(x2, y1, tr.z)
                        val p3 = mapToCanvas(x2, y2, br.z)
                        val p4 = mapToCanvas(x1, y2, bl.z)
                        val avgDev = (tl.dev + tr.dev + br.dev + bl.dev) / 4.0
                        val polygonPath = Path()
                        polygonPath.moveTo(p1.x, p1.y)
                        polygonPath.lineTo(p2.x, p2.y)
                        polygonPath.lineTo(p3.x, p3.y)
                        polygonPath.lineTo(p4.x, p4.y)
                        polygonPath.close()
                        scope.drawPath(
                            path = polygonPath,
                            color = colorMapper(avgDev)
                        )
                    }
                }
            }
        }
        // Builds one surface drawer per line with at least two points, keyed by the mean canvas y
        // of that line's mapped points.
        val drawItems = buildList {
            for (lineId in lineIds) {
                val linePointsSorted = allPoints.filter { it.lineId == lineId }
                    .sortedBy { it.index }
                if (linePointsSorted.size < 2) continue
                val color = lineColors[lineId] ?: Color.Gray
                val canvasPoints = linePointsSorted.map { point ->
                    mapToCanvas(point.xMm, point.yMm, unifiedZAt(heightMap, point)).y
                }
                val avgDepth = canvasPoints.average().toFloat()
                add(
                    DrawItem(
                        avgDepth,
                        PlaneSurfaceDrawer(
                            points = linePointsSorted,
                            color = color,
                            toOffset = mapToCanvas,
                            baseZ = viewport1.baseZ,
                            heightMap = heightMap
                        )
                    )
                )
            }
        }.sortedBy { it.depth }
        // Sorting by ascending depth draws lines that sit higher on the canvas first, so lines
        // lower on screen paint over them.
        drawItems.forEach { it.draw(scope) }
        // Groups all points by plan node and orders each group by line id, then by index, giving
        // every point a fixed slot when several lines share a node.
        val pointCountsAtCoordinate = allPoints.groupBy { CoordinateNodeKey.key(it.xMm, it.yMm) }
            .mapValues { (_, pts) ->
                pts.sortedWith(compareBy({ it.lineId }, { it.index }))
            }
        for (lineId in lineIds) {
            val labelPoints = allPoints.filter { it.lineId == lineId }.sortedBy { it.index }
            val lineColor = lineColors[lineId] ?: Color.Gray
            labelPoints.forEach { pt ->
                val mapped = mapToCanvas(pt.xMm, pt.yMm, unifiedZAt(heightMap, pt))
                val coordPoints = pointCountsAtCoordinate[CoordinateNodeKey.key(pt.xMm, pt.yMm)]!!
                val stackIndex = coordPoints
                    .indexOfFirst { it.lineId == pt.lineId && it.index == pt.index }
                    .coerceAtLeast(0)
                val stackCount = coordPoints.size
                // Labels are one-based, so the point with index 0 is shown as 1.
                val label = (pt.index + 1).toString()
                val labelStyle = textStyle.copy(color = lineColor)
                val layout = textMeasurer.measure(label, labelStyle)
                val width = layout.size.width.toFloat()
                val height = layout.size.height.toFloat()
                // Labels of points sharing one node are spread on a circle around it
                val offset = if (stackCount <= 1) {
                    // A lone point gets its label 5 px to the right of its mapped position and 5
                    // px above it.
                    Offset(5f, -height - 5f)
                } else {
                    // Example with two labels of 10 by 16 px: the radius is max(12, 16 × 0.65 + 6)
                    // = 16.4; slot 0 at angle −π/2 sits straight above the node at offset (−5,
                    // −24.4), and slot 1 at π/2 sits straight below at (−5, 8.4).
                    val radius = max(12f, max(width, height) * 0.65f + 6f)
                    val angle = stackIndex * (2 * PI) / stackCount - PI / 2
                    Offset(
                        (cos(angle) * radius).toFloat() - width / 2f,
                        (sin(angle) * radius).toFloat() - height / 2f
                    )
                }
                scope.drawText(
                    textLayoutResult = layout,
                    topLeft = Offset(
                        mapped.x + offset.x,
                        mapped.y + offset.y
                    )
                )
            }
        }
        val axisColor = Color.DarkGray.copy(alpha = 0.5f)
        // Both axes start at the (minX, minY) corner at the base height, one running along X and
        // the other along Y.
        scope.drawLine(
            color = axisColor,
            start = mapToCanvas(minX, minY, viewport1.baseZ),
            end = mapToCanvas(maxX, minY, viewport1.baseZ),
            strokeWidth = 1f
        )
        scope.drawLine(
            color = axisColor,
            start = mapToCanvas(minX, minY, viewport1.baseZ),
            end = mapToCanvas(minX, maxY, viewport1.baseZ),
            strokeWidth = 1f
        )
        planePosition?.let {
            val markerX = it.xMm
            val markerY = it.yMm
            val markerHeight = HeightLookupAltFunction(heightMap)
            val markerKey = CoordinateNodeKey.key(markerX, markerY)
            // Height of the point at the same node, else of the nearest point, else the base level
            val samePoint = points.firstOrNull { point ->
                CoordinateNodeKey.key(point.xMm, point.yMm) == markerKey
            }
            val markerZ = if (samePoint != null) {
                markerHeight(samePoint)
            } else {
                // Nearest is judged by plan distance alone; the points' heights play no part in
                // the choice.
                val nearest = points.minByOrNull { point ->
                    hypot(point.xMm - markerX, point.yMm - markerY)
                }
                if (nearest != null) markerHeight(nearest) else viewport1.baseZ
            }
            val planePoint = mapToCanvas(markerX, markerY, markerZ)
            val shadowPoint = mapToCanvas(markerX, markerY, viewport1.baseZ)
            val hatchColor = SchemeColors.lineColor
            // A line rises from the marker's spot at base height to its surface height, then a
            // halo, a solid ring and a white centre are drawn largest first.
            scope.drawLine(
                color = hatchColor.copy(alpha = 0.4f),
                start = shadowPoint,
                end = planePoint,
                strokeWidth = 2f
            )
            scope.drawCircle(
                color = hatchColor.copy(alpha = 0.22f),
                radius = 16f,
                center = planePoint
            )
            scope.drawCircle(
                color = hatchColor,
                radius = 10f,
                center = planePoint
            )
            scope.drawCircle(
                color = Color.White,
                radius = 4.5f,
                center = planePoint
            )
        }
    }
}
