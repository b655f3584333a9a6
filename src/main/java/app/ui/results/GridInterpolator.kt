package app.ui.results

import androidx.compose.ui.geometry.Offset
import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor
import kotlin.jvm.internal.Ref
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

/**
 * Pure math helpers for the height/deviation surface overlays — no UI, no project/state knowledge.
 */
internal object GridInterpolator {

    /**
     * Dense interpolated height grid over the given bounds: `(steps + 1) × (steps + 1)` vertices.
     * Each vertex uses an inverse-distance weighted average over its 8 nearest points.
     *
     * Each grid vertex's height/deviation is `Σ[w_i·value_i] / Σ[w_i]` with, per point,
     * `w_i = 1/(d_i + 0.05)²` (the `0.05` keeps a point sitting exactly on a vertex from dividing by
     * zero); taking only each vertex's 8 nearest points keeps the per-vertex sum to a constant
     * instead of growing with the dataset.
     *
     * Returns `null` when the bounds give a non-positive step in either direction.
     */
    fun buildInterpolatedGrid(
        unified: List<PlaneHeightNetworkProcessor.UnifiedPoint>,
        minX: Double, maxX: Double, minY: Double, maxY: Double,
        steps: Int,
        elevation: (PlaneHeightNetworkProcessor.UnifiedPoint) -> Double,
        deviation: (PlaneHeightNetworkProcessor.UnifiedPoint) -> Double,
    ): Array<Array<HeightSample?>>? {
        // With bounds 0..100 and steps 4, dx is 25 and vertices sit at 0, 25, 50, 75, 100, both
        // ends included.
        val dx = (maxX - minX) / steps.toDouble()
        val dy = (maxY - minY) / steps.toDouble()
        if (dx <= 0.0 || dy <= 0.0) return null
        val grid = Array(steps + 1) { arrayOfNulls<HeightSample>(steps + 1) }

        for (i in 0..steps) {
            for (j in 0..steps) {
                val px = minX + i * dx
                val py = minY + j * dy

                // The whole dataset is distance-sorted for every vertex, and up to 8 points are
                // kept; with fewer than 8 points, all are used.
                val nearestK = unified.asSequence()
                    .map(PointDistanceMapper(px, py))
                    .sortedBy { it.second }
                    .take(8)
                    .toList()
                // Only an empty dataset reaches this, and its vertices stay null.
                if (nearestK.isEmpty()) continue

                // Exact hit (on top of a real point) — use that point's own values directly.
                val first = nearestK.first()
                if (first.second < 1e-9) {
                    grid[i][j] = HeightSample(elevation(first.first), deviation(first.first))
                    continue
                }

                var hSum = 0.0
                var dSum = 0.0
                var wSum = 0.0
                // Track the neighborhood's min/max so the weighted average is clamped to the range of
                // the selected neighbors and never extrapolates outside them.
                var hMin = Double.POSITIVE_INFINITY
                var hMax = Double.NEGATIVE_INFINITY
                var dMin = Double.POSITIVE_INFINITY
                var dMax = Double.NEGATIVE_INFINITY
                for ((p, d) in nearestK) {
                    // A point 0 mm away would weigh 400 and one 1 mm away about 0.91, so the
                    // nearest points dominate.
                    val w = 1.0 / ((d + 0.05) * (d + 0.05))
                    val h = elevation(p)
                    val dv = deviation(p)
                    hSum += w * h
                    dSum += w * dv
                    wSum += w
                    hMin = min(hMin, h)
                    hMax = max(hMax, h)
                    dMin = min(dMin, dv)
                    dMax = max(dMax, dv)
                }
                // A null cell marks a vertex with no usable weight.
                grid[i][j] = if (wSum < 1e-12) null else HeightSample(
                    (hSum / wSum).coerceIn(hMin, hMax),
                    (dSum / wSum).coerceIn(dMin, dMax),
                )
            }
        }
        return grid
    }

    /**
     * Nearest-sample pick: stores the candidate at [px] in [best] when its distance to [tapPx] is
     * smaller than [bestDist], together with its deviation value.
     */
    fun keepNearest(
        tapPx: Offset,
        bestDist: Ref.FloatRef,
        best: Ref.ObjectRef<SurfaceTapPick?>,
        px: Offset,
        deviationMm: Double,
    ) {
        // The comparison is strict, so on a tie the earlier candidate stays picked.
        val dist = hypot(px.x - tapPx.x, px.y - tapPx.y)
        if (dist < bestDist.element) {
            bestDist.element = dist
            best.element = SurfaceTapPick(px.packedValue, Offset.Zero.packedValue, deviationMm)
        }
    }
}
