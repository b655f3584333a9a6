package app.ui.results

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor

/**
 * Drawer lambda for the plane surface: a vertical line per point from the [baseZ] level
 * to the point's height, outlines along both levels, then a marker at every point's height.
 */
internal fun PlaneSurfaceDrawer(
    points: List<PlaneHeightNetworkProcessor.UnifiedPoint>,
    color: Color,
    toOffset: (Double, Double, Double) -> Offset,
    baseZ: Double,
    heightMap: Map<Long, PlaneHeightNetworkProcessor.UnifiedPoint>,
): DrawScope.() -> Unit = {
    val baseOutline = Path()
    val heightOutline = Path()
    points.forEachIndexed { i, p ->
        val z = unifiedZAt(heightMap, p)
        // Both ends share the point's x and y, so each line is vertical. The base level is
        // baseZ, the viewport's lowest height.
        val bottom = toOffset(p.xMm, p.yMm, baseZ)
        val top = toOffset(p.xMm, p.yMm, z)
        // The first point opens both outlines, which then follow list order. An empty list leaves
        // both paths empty and draws nothing.
        if (i == 0) { baseOutline.moveTo(bottom.x, bottom.y); heightOutline.moveTo(top.x, top.y) }
        else { baseOutline.lineTo(bottom.x, bottom.y); heightOutline.lineTo(top.x, top.y) }
        // Vertical line from the base level to the point's height.
        drawLine(
            color = color.copy(alpha = 0.35f),
            start = bottom,
            end = top,
            strokeWidth = 1.5f
        )
    }
    // Faint outline along the base level, solid outline along the point heights.
    drawPath(baseOutline, color = color.copy(alpha = 0.25f), style = Stroke(width = 2f))
    drawPath(heightOutline, color = color, style = Stroke(width = 4f))
    // Marker at each point's height.
    points.forEach { p ->
        val z = unifiedZAt(heightMap, p)
        // This second pass draws the markers after all lines and outlines, so they sit on top.
        val top = toOffset(p.xMm, p.yMm, z)
        drawCircle(color = color, radius = 7f, center = top)
        // The white 3.5 dot over the 7 disc leaves a coloured ring 3.5 wide.
        drawCircle(color = Color.White, radius = 3.5f, center = top)
    }
}
