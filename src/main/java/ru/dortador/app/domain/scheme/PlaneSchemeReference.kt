/*
 * Gives the reference corner of a plane scheme. It is given in millimetres from a session's kind,
 * step and grid counts, or in normalized units from the rectangle SchemePlaneRect builds from grid
 * counts.
 */
package ru.dortador.app.domain.scheme

import ru.dortador.app.domain.model.MeasurementKind
import ru.dortador.app.domain.model.MeasurementSession

object PlaneSchemeReference {
    fun cornerMm(session: MeasurementSession): PlanePositionCalculator.PlanePosition {
        val step = session.stepMm
        val hCount = session.gridVerticalLines
        // vCount is read from gridHorizontalLines, so the height is that count minus one steps,
        // and at least one step.
        val vCount = session.gridHorizontalLines
        val heightMm = (vCount - 1).coerceAtLeast(1) * step
        return when (session.kind) {
            MeasurementKind.PLANE_GRID -> PlanePositionCalculator.PlanePosition(0.0, 0.0)
            // This is where E3 ends and E4 begins. Three horizontal lines at step 100 give (0,
            // 200).
            MeasurementKind.PLANE_EDGE_DIAG -> PlanePositionCalculator.PlanePosition(0.0, heightMm)
            else -> PlanePositionCalculator.PlanePosition(0.0, 0.0)
        }
    }

    fun cornerNormalized(horizontalLines: Int, verticalLines: Int): Pair<Float, Float> {
        val rect = SchemePlaneRect.fromGridCounts(horizontalLines, verticalLines)
        // The pair holds the rectangle's left edge, then its bottom edge.
        return rect.left to rect.bottom
    }
}
