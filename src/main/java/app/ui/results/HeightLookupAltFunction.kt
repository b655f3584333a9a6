package app.ui.results

import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor

/**
 * Wraps heightValue with heightMap already bound to it.
 */
private fun HeightLookupAltFunction(
    heightMap: Map<PlaneHeightNetworkProcessor.UnifiedPoint, Double>,
): (PlaneHeightNetworkProcessor.UnifiedPoint) -> Double =
    { heightValue(heightMap, it) }
