package app.ui.results

import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor

/**
 * Wraps unifiedZAt with heightMap already bound to it.
 */
internal fun HeightLookupAltFunction(
    heightMap: Map<Long, PlaneHeightNetworkProcessor.UnifiedPoint>,
): (PlaneHeightNetworkProcessor.UnifiedPoint) -> Double =
    { unifiedZAt(heightMap, it) }
