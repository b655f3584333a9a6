/*
 * Pairs each point with its straight-line distance in the x/y plane from a fixed target;
 * GridInterpolator maps points through it and then sorts them by that distance.
 */
package app.ui.results

import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor
import kotlin.math.hypot

/** Maps each [PlaneHeightNetworkProcessor.UnifiedPoint] to `(point, horizontalDistanceFromTarget)` for nearest-sample search. */
internal class PointDistanceMapper(private val targetX: Double, private val targetY: Double) : (PlaneHeightNetworkProcessor.UnifiedPoint) -> Pair<PlaneHeightNetworkProcessor.UnifiedPoint, Double> {
    override fun invoke(p: PlaneHeightNetworkProcessor.UnifiedPoint): Pair<PlaneHeightNetworkProcessor.UnifiedPoint, Double> {
        // Only xMm and yMm enter the distance, so the result is a horizontal distance.
        val d = hypot(p.xMm - targetX, p.yMm - targetY)
        return p to d
    }
}
