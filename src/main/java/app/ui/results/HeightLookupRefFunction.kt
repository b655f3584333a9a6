/*
 * Binds heightMap into a lambda that returns unifiedZAt for any given point.
 */
package app.ui.results

import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor

private fun HeightLookupRefFunction(
    heightMap: Map<Long, PlaneHeightNetworkProcessor.UnifiedPoint>,
): (PlaneHeightNetworkProcessor.UnifiedPoint) -> Double = {
    unifiedZAt(heightMap, it)
}
