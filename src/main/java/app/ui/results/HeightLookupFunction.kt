package app.ui.results

import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor

/**
 * Binds heightMap, so callers pass only the point to unifiedZAt.
 */
internal fun HeightLookupFunction(
    heightMap: Map<Long, PlaneHeightNetworkProcessor.UnifiedPoint>,
): (PlaneHeightNetworkProcessor.UnifiedPoint) -> Double = { unifiedZAt(heightMap, it) }
