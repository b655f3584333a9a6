/*
 * Builds the tap callback for the plane surface chart. The raw tap is first converted by
 * unscaleOffset. Then every measured point, and every filled cell of a 52 by 52 interpolated grid,
 * is projected by surface.mapper and offered to GridInterpolator.keepNearest. Both passes share
 * bestDist and bestPick, so the grid pass continues from the best point already found, starting
 * from a distance limit of 48. The result goes to hoverState, or null when nothing was picked. A
 * null surface or an unknown canvas size leaves hoverState untouched.
 */
package app.ui.results

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import app.ui.common.unscaleOffset
import kotlin.jvm.internal.Ref
import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor

internal fun PlaneSurfaceTapHandler(
    surface: ChartViewport?,
    pointerScope: PointerInputScope,
    zoom: Float,
    pan: Offset,
    sizeState: MutableState<IntSize>,
    heightMap: Map<Long, PlaneHeightNetworkProcessor.UnifiedPoint>,
    hoverState: MutableState<SurfaceTapPick?>,
): (Offset) -> Unit = { rawTap ->
            if (surface != null) {
                // A zero width in sizeState falls back to the pointer scope's width, and the next
                // line does the same for height.
                val w = sizeState.value.width.toFloat().takeIf { it > 0f } ?: pointerScope.size.width.toFloat()
                val h = sizeState.value.height.toFloat().takeIf { it > 0f } ?: pointerScope.size.height.toFloat()
                if (w > 0f && h > 0f) {
                    val tap = unscaleOffset(rawTap, w, h, zoom, pan)
                    // Height comes from the height map, and the compared value is the point's
                    // deviation from the plane. Both passes and the grid builder use these two
                    // functions.
                    val heightOf: (PlaneHeightNetworkProcessor.UnifiedPoint) -> Double = { unifiedZAt(heightMap, it) }
                    val valueOf: (PlaneHeightNetworkProcessor.UnifiedPoint) -> Double = { it.deviationFromPlaneMm }
                    // Nearest candidate found so far, starting from the largest accepted distance.
                    val bestDist = Ref.FloatRef().apply { element = 48f }
                    val bestPick = Ref.ObjectRef<SurfaceTapPick?>().apply { element = null }
                    var i = 0
                    val points = surface.points
                    while (i < points.size) {
                        val p = points[i]
                        GridInterpolator.keepNearest(
                            tap, bestDist, bestPick,
                            surface.mapper(p.xMm, p.yMm, heightOf(p)),
                            valueOf(p),
                        )
                        i += 1
                    }
                    // The cells per axis here must match nCells below. A null grid skips this
                    // whole pass, and empty cells are skipped one by one.
                    GridInterpolator.buildInterpolatedGrid(
                        surface.points, surface.minX, surface.maxX, surface.minY, surface.maxY,
                        52, heightOf, valueOf,
                    )?.let { grid ->
                        val nCells = 52
                        val stepX = (surface.maxX - surface.minX) / nCells
                        val stepY = (surface.maxY - surface.minY) / nCells
                        for (ix in 0 until nCells) for (iy in 0 until nCells) {
                            grid[ix][iy]?.let {
                                // This is the cell centre. With minX 0 and maxX 520 the step is
                                // 10, so cell 0 sits at 5 and cell 51 at 515.
                                val gx = surface.minX + (ix + 0.5) * stepX
                                val gy = surface.minY + (iy + 0.5) * stepY
                                GridInterpolator.keepNearest(
                                    tap, bestDist, bestPick,
                                    surface.mapper(gx, gy, it.z),
                                    it.dev,
                                )
                            }
                        }
                    }
                    hoverState.value = bestPick.element?.let {
                        // Tap position as a fraction of the canvas size.
                        val nominal = Offset(rawTap.x / w, rawTap.y / h)
                        SurfaceTapPick(
                            it.anchorScreen,
                            nominal.packedValue,
                            it.deviationMm,
                        )
                    }
                }
            }
        }
