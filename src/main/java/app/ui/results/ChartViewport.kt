package app.ui.results

import androidx.compose.ui.geometry.Offset
import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor

/**
 * The 3D chart's frame for one canvas size and view: the merged points, their plan bounds, the
 * lowest height and the projection of (x, y, z) in mm onto the canvas.
 */
class ChartViewport(
    val points: List<PlaneHeightNetworkProcessor.UnifiedPoint>,
    val minX: Double,
    val maxX: Double,
    val minY: Double,
    val maxY: Double,
    val minZ: Double,
    val mapper: (Double, Double, Double) -> Offset,
) {
    /** The base level: the mapper lifts heights from here, so it is the lowest height. */
    val baseZ: Double get() = minZ
}
