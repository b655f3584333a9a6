/*
 * Recomputes the x/y millimetre coordinates of every recorded point in a session from its scheme
 * and returns an updated copy. Straight sessions are laid out by step along x alone. Every other
 * kind first looks up each line's geometry in the session template by line id, then asks the
 * session-aware PlanePositionCalculator overload for each point.
 */
package ru.dortador.app.domain.scheme

import ru.dortador.app.domain.model.MeasurementKind
import ru.dortador.app.domain.model.MeasurementSession

object MeasurementCoordinates {
    /**
     * Straight lines need no template. A stored point index is shifted by one, so with stepMm 100
     * the point at index 0 lands at (100, 0).
     */
    private fun recalculateStraight(session: MeasurementSession): MeasurementSession =
        session.copy(
            lines = session.lines.map { line ->
                line.copy(
                    points = line.points.map { point ->
                        val pos = PlanePositionCalculator.position(
                            kind = MeasurementKind.STRAIGHT,
                            lineId = line.id,
                            geometry = null,
                            pointIndex = point.index + 1,
                            stepMm = session.stepMm,
                        )
                        // Only xMm and yMm change; the point's other fields keep their values.
                        point.copy(xMm = pos.xMm, yMm = pos.yMm)
                    },
                )
            },
        )

    fun recalculate(session: MeasurementSession): MeasurementSession {
        if (session.kind == MeasurementKind.STRAIGHT) {
            return recalculateStraight(session)
        }
        // The template is fetched only for non-straight kinds.
        val template = SchemeTemplates.forSession(session)
        return session.copy(
            lines = session.lines.map { line ->
                val geo = template.lines.find { it.lineId == line.id }
                line.copy(
                    points = line.points.map { point ->
                        val pos = PlanePositionCalculator.position(
                            session = session,
                            lineId = line.id,
                            geometry = geo,
                            pointIndex = point.index + 1,
                        )
                        point.copy(xMm = pos.xMm, yMm = pos.yMm)
                    },
                )
            },
        )
    }
}
