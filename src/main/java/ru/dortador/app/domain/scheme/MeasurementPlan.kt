/*
 * Decides how many points each scheme line carries and whether enough readings have been recorded
 * on it. physicalPointCount picks the count by session kind. plannedReadingCount takes one fewer,
 * as readings sit between neighbouring points. isLineComplete compares that plan with the recorded
 * points, and markerCount reuses the physical count.
 */
package ru.dortador.app.domain.scheme

import kotlin.math.max

import ru.dortador.app.domain.model.GridLineCounts
import ru.dortador.app.domain.model.MeasurementKind
import ru.dortador.app.domain.model.MeasurementSession

object MeasurementPlan {
    /**
     * Diagonal counts come from the diagonal length, shared with the position calculator. E1/E3
     * use the clamped vertical-line count, E2/E4 the horizontal one, and unknown ids get 2.
     */
    private fun edgeDiagPhysicalPointCount(
        session: MeasurementSession,
        lineId: String,
        spans: PlaneSpans,
        stepMm: Double,
    ): Int =
        when (lineId) {
            "D1", "D2" ->
                PlanePositionCalculator.edgeDiagDiagonalPointCount(stepMm, spans.spanXmm, spans.spanYmm)
            "E1", "E3" -> session.gridVerticalLines.coerceIn(GridLineCounts.MIN, GridLineCounts.MAX)
            "E2", "E4" -> session.gridHorizontalLines.coerceIn(GridLineCounts.MIN, GridLineCounts.MAX)
            else -> 2
        }

    fun isLineComplete(
        session: MeasurementSession,
        lineId: String,
        geo: SchemeLineGeometry,
        spans: PlaneSpans,
    ): Boolean {
        val planned = plannedReadingCount(session, geo, spans)
        // A plan of zero readings, for example a one-point line, is never reported complete.
        if (planned <= 0) {
            return false
        }
        // A line with no recorded entry counts as zero readings.
        val recorded = session.line(lineId)?.points?.size ?: 0
        return recorded >= planned
    }

    fun markerCount(
        session: MeasurementSession,
        geo: SchemeLineGeometry,
        spans: PlaneSpans,
    ): Int = physicalPointCount(session, geo, spans)

    fun physicalPointCount(
        session: MeasurementSession,
        geo: SchemeLineGeometry,
        spans: PlaneSpans,
    ): Int =
        when (session.kind) {
            // Straight sessions take their point count from the horizontal-line setting, clamped
            // to 2..40.
            MeasurementKind.STRAIGHT -> session.gridHorizontalLines.coerceIn(2, 40)
            MeasurementKind.PLANE_EDGE_DIAG ->
                edgeDiagPhysicalPointCount(session, geo.lineId, spans, session.stepMm)
            else -> {
                val lengthMm = SchemeLineProjection.segmentLengthMm(geo, spans)
                // The count is truncated, so length 1000 with step 300 gives 3 + 1 = 4 points. A
                // line shorter than one step still gets at least 1.
                max(1, (lengthMm / session.stepMm).toInt() + 1)
            }
        }

    /**
     * Four points give three readings. The result is never negative.
     */
    fun plannedReadingCount(
        session: MeasurementSession,
        geo: SchemeLineGeometry,
        spans: PlaneSpans,
    ): Int = (physicalPointCount(session, geo, spans) - 1).coerceAtLeast(0)
}
