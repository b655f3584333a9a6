/*
 * Derives the width and height of the measured zone in millimetres from a session's grid counts
 * and step. Each span is the line count minus one, but never less than one step, so a single-line
 * grid still has a nonzero extent. Without a session, PlanePositionCalculator falls back to a
 * one-step-by-one-step span.
 */
package ru.dortador.app.domain.scheme

import ru.dortador.app.domain.model.MeasurementKind
import ru.dortador.app.domain.model.MeasurementSession

/** Протяжённость зоны измерения. */
data class PlaneSpans(
    val spanXmm: Double,
    val spanYmm: Double,
) {
    companion object {
        fun fromSession(session: MeasurementSession): PlaneSpans {
            val step = session.stepMm
            return when (session.kind) {
                // Straight sessions use the horizontal-line count for both sides, so 5 lines at
                // step 200 give 800 by 800.
                MeasurementKind.STRAIGHT ->
                    PlaneSpans(
                        spanXmm = (session.gridHorizontalLines - 1).coerceAtLeast(1) * step,
                        spanYmm = (session.gridHorizontalLines - 1).coerceAtLeast(1) * step,
                    )
                // Grid and edge-diagonal sessions share one rule: x comes from the vertical lines
                // and y from the horizontal ones. This matches the spans planeEdgeDiagGridPosition
                // computes.
                MeasurementKind.PLANE_GRID ->
                    PlaneSpans(
                        spanXmm = (session.gridVerticalLines - 1).coerceAtLeast(1) * step,
                        spanYmm = (session.gridHorizontalLines - 1).coerceAtLeast(1) * step,
                    )
                else ->
                    PlaneSpans(
                        spanXmm = (session.gridVerticalLines - 1).coerceAtLeast(1) * step,
                        spanYmm = (session.gridHorizontalLines - 1).coerceAtLeast(1) * step,
                    )
            }
        }
    }
}
