package app.ui.results

import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor

/**
 * Binds heightMap, so callers pass only the point to heightValue.
 */
private fun HeightLookupFunction(
    heightMap: Map<PlaneHeightNetworkProcessor.UnifiedPoint, Double>,
): (PlaneHeightNetworkProcessor.UnifiedPoint) -> Double = { heightValue(heightMap, it) }
