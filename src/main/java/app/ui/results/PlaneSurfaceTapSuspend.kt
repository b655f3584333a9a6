/*
 * Waits for taps on this pointer scope and passes each one to a handler from
 * PlaneSurfaceTapHandler, which uses this scope as its fallback size source.
 */
package app.ui.results

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor

suspend fun PointerInputScope.PlaneSurfaceTapSuspend(
    surface: ChartViewport?,
    zoom: Float,
    pan: Offset,
    sizeState: MutableState<IntSize>,
    heightMap: Map<Long, PlaneHeightNetworkProcessor.UnifiedPoint>,
    hoverState: MutableState<SurfaceTapPick?>,
) {
    // The handler is built once, so later zoom, pan or surface values need a new call.
    detectTapGestures(
        onTap = PlaneSurfaceTapHandler(surface, this, zoom, pan, sizeState, heightMap, hoverState)
    )
}
