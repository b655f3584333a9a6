/*
 * Builds the line layout for each measurement kind in normalized scheme coordinates. forSession
 * picks the builder from the session kind and passes on the session's grid counts. Straight and
 * grid templates place their lines directly on the 0.15…0.85 band. The edge-and-diagonal template
 * takes its corners from SchemePlaneRect, so it keeps the grid's proportions. Each template id
 * encodes the kind and the counts.
 */
package ru.dortador.app.domain.scheme

import ru.dortador.app.domain.model.GridLineCounts
import ru.dortador.app.domain.model.MeasurementKind
import ru.dortador.app.domain.model.MeasurementSession

object SchemeTemplates {
    /** Координата линии сетки в диапазоне 0.15 … 0.85; при одной линии — центр. */
    private fun gridCoord(index1Based: Int, count: Int): Float {
        // A single line sits at 0.5, which also avoids dividing by zero.
        if (count <= 1) return (SCHEME_MARGIN + SCHEME_EDGE) / 2f
        // Lines are evenly spaced with the outer ones on the band edges; for example, a count of 3
        // gives 0.15, 0.5 and 0.85.
        return SCHEME_MARGIN + (index1Based - 1) * (SCHEME_EDGE - SCHEME_MARGIN) / (count - 1)
    }

    /**
     * pointCount appears only in the id and title; the geometry is always one horizontal line
     * across the middle.
     */
    private fun straightBridge(pointCount: Int): SchemeTemplate =
        SchemeTemplate(
            id = "straight_n$pointCount",
            titleRu = "Прямая — поверочный мостик ($pointCount точек)",
            lines =
                listOf(
                    SchemeLineGeometry("L1", "1", SCHEME_MARGIN, 0.5f, SCHEME_EDGE, 0.5f),
                ),
        )

    fun planeGrid(horizontalLines: Int, verticalLines: Int): SchemeTemplate {
        // Counts outside the GridLineCounts range throw IllegalArgumentException before any line
        // is built.
        require(horizontalLines in GridLineCounts.MIN..GridLineCounts.MAX)
        require(verticalLines in GridLineCounts.MIN..GridLineCounts.MAX)
        // Horizontal lines H1…Hn come first, then vertical lines V1…Vm, each spanning the full
        // band.
        val lines = buildList<SchemeLineGeometry> {
            for (r in 1..horizontalLines) {
                val py = gridCoord(r, horizontalLines)
                add(
                    SchemeLineGeometry(
                        lineId = "H$r",
                        label = "H$r",
                        startX = SCHEME_MARGIN,
                        startY = py,
                        endX = SCHEME_EDGE,
                        endY = py,
                    ),
                )
            }
            for (c in 1..verticalLines) {
                val px = gridCoord(c, verticalLines)
                add(
                    SchemeLineGeometry(
                        lineId = "V$c",
                        label = "V$c",
                        startX = px,
                        startY = SCHEME_MARGIN,
                        endX = px,
                        endY = SCHEME_EDGE,
                    ),
                )
            }
        }
        val title = "Сетка ${horizontalLines}×${verticalLines}"
        return SchemeTemplate(
            id = "plane_grid_${horizontalLines}x${verticalLines}",
            titleRu = title,
            lines = lines,
        )
    }

    /**
     * Четыре края прямоугольника схемы и две его диагонали.
     */
    fun planeEdgeAndDiagonals(horizontalLines: Int, verticalLines: Int): SchemeTemplate {
        // Counts are not range-checked here; fromGridCounts treats fewer than two lines as one
        // interval.
        val rect = SchemePlaneRect.fromGridCounts(horizontalLines, verticalLines)
        val l = rect.left
        val r = rect.right
        val b = rect.bottom
        val t = rect.top
        // The edges run bottom, right, top, left, each starting where the previous one ended; D1
        // runs from bottom-left to top-right and D2 from bottom-right to top-left.
        val lines =
            listOf(
                SchemeLineGeometry("E1", "1", l, b, r, b),
                SchemeLineGeometry("E2", "2", r, b, r, t),
                SchemeLineGeometry("E3", "3", r, t, l, t),
                SchemeLineGeometry("E4", "4", l, t, l, b),
                SchemeLineGeometry("D1", "D1", l, b, r, t),
                SchemeLineGeometry("D2", "D2", r, b, l, t),
            )
        val title = "Края и диагонали ${horizontalLines}×${verticalLines}"
        return SchemeTemplate(
            id = "plane_edge_diag_${horizontalLines}x${verticalLines}",
            titleRu = title,
            lines = lines,
        )
    }

    fun forSession(session: MeasurementSession): SchemeTemplate = when (session.kind) {
        // For straight sessions the horizontal line count serves as the point count.
        MeasurementKind.STRAIGHT -> straightBridge(session.gridHorizontalLines)
        MeasurementKind.PLANE_GRID ->
            planeGrid(session.gridHorizontalLines, session.gridVerticalLines)

        MeasurementKind.PLANE_EDGE_DIAG ->
            planeEdgeAndDiagonals(session.gridHorizontalLines, session.gridVerticalLines)
    }

    private const val SCHEME_MARGIN = 0.15f
    private const val SCHEME_EDGE = 0.85f
}
