package app.ui.results

import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor

/**
 * Fixes heightMap once, so each call needs only the point.
 */
private fun HeightLookupRefFunction(
    heightMap: Map<PlaneHeightNetworkProcessor.UnifiedPoint, Double>,
): (PlaneHeightNetworkProcessor.UnifiedPoint) -> Double = {
    heightValue(heightMap, it)
}
