/*
 * Checks SchemeTemplates' line geometry in the 0..1 drawing square, the planned reading counts
 * from MeasurementPlan with PlaneSpans, the positions from PlanePositionCalculator, and
 * MeasurementCoordinates.recalculate moving points to a new step. Sessions are built directly,
 * with a 100 mm step and a 0.01 division.
 */
package ru.dortador.app.domain.scheme

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import ru.dortador.app.domain.model.MeasurementKind
import ru.dortador.app.domain.model.MeasurementKind.PLANE_EDGE_DIAG
import ru.dortador.app.domain.model.MeasurementKind.PLANE_GRID
import ru.dortador.app.domain.model.MeasurementKind.STRAIGHT
import ru.dortador.app.domain.model.MeasurementLine
import ru.dortador.app.domain.model.MeasurementPoint
import ru.dortador.app.domain.model.MeasurementSession

class SchemeTest {
    /**
     * The constructor is called directly, without the controller, so a session has lines only when
     * they are passed in.
     */
    private fun session(kind: MeasurementKind, h: Int, v: Int, vararg lines: MeasurementLine) =
        MeasurementSession("id", "s", kind, 100.0, 0.01, gridHorizontalLines = h, gridVerticalLines = v, lines = lines.toList())

    @Test
    fun templatesForTheThreeKinds() {
        val straight = SchemeTemplates.forSession(session(STRAIGHT, 5, 3))
        assertEquals("straight_n5" to "Прямая — поверочный мостик (5 точек)", straight.id to straight.titleRu)
        // The straight template is one line across 0.15..0.85 at half height; the vertical count
        // plays no part.
        assertEquals(listOf(SchemeLineGeometry("L1", "1", 0.15f, 0.5f, 0.85f, 0.5f)), straight.lines)

        val grid = SchemeTemplates.forSession(session(PLANE_GRID, 3, 4))
        assertEquals("plane_grid_3x4" to "Сетка 3×4", grid.id to grid.titleRu)
        // Horizontal lines come first, then the vertical ones, each in number order.
        assertEquals(listOf("H1", "H2", "H3", "V1", "V2", "V3", "V4"), grid.lines.map { it.lineId })
        // With three horizontal lines, H2 falls in the middle of 0.15..0.85, at 0.5.
        assertEquals(SchemeLineGeometry("H2", "H2", 0.15f, 0.5f, 0.85f, 0.5f), grid.lines[1])
        // V2 stands a third of the way across 0.15..0.85: 0.3833333 (0.38333336 in Float steps).
        assertEquals(SchemeLineGeometry("V2", "V2", 0.38333336f, 0.15f, 0.38333336f, 0.85f), grid.lines[4])

        // 5 × 4 is taller than wide: width 0.7·3/4 = 0.525 centred, so l = 0.2375, r = 0.7625.
        val edges = SchemeTemplates.forSession(session(PLANE_EDGE_DIAG, 5, 4))
        assertEquals("plane_edge_diag_5x4" to "Края и диагонали 5×4", edges.id to edges.titleRu)
        val (l, r, b, t) = listOf(0.2375f, 0.7625f, 0.15f, 0.85f)
        // The edges run from (l, b) round the rectangle back to it; the diagonals then run from
        // (l, b) to (r, t) and from (r, b) to (l, t).
        val expected = listOf(listOf(l, b, r, b), listOf(r, b, r, t), listOf(r, t, l, t), listOf(l, t, l, b), listOf(l, b, r, t), listOf(r, b, l, t))
        edges.lines.zip(expected) { g, ends ->
            listOf(g.startX, g.startY, g.endX, g.endY).zip(ends) { got, want -> assertEquals(g.lineId, want, got, 1e-6f) }
        }
    }

    @Test
    fun plannedReadingsPerLine() {
        fun planned(s: MeasurementSession) = SchemeTemplates.forSession(s).lines
            .associate { it.lineId to MeasurementPlan.plannedReadingCount(s, it, PlaneSpans.fromSession(s)) }
        // N = 5 points minus the datum gives 4 readings, the same points-minus-one rule the plane
        // lines follow below.
        assertEquals(mapOf("L1" to 4), planned(session(STRAIGHT, 5, 3)))
        // Grid 3 × 4 at step 100: H lines are 300 mm long (4 points), V lines 200 mm (3 points).
        assertEquals("{H1=3, H2=3, H3=3, V1=2, V2=2, V3=2, V4=2}", planned(session(PLANE_GRID, 3, 4)).toString())
        // Edges 5 × 4: 300 × 400 mm, diagonal 500 mm (6 points).
        assertEquals("{E1=3, E2=4, E3=3, E4=4, D1=5, D2=5}", planned(session(PLANE_EDGE_DIAG, 5, 4)).toString())
    }

    @Test
    fun positionsOfTheFirstReadingOnEachLine() {
        // The argument 1 asks for the first reading, one step from a line's start. On the 300 ×
        // 400 diagonal that step is 100 · (300, 400) / 500 = (60, 80); D2 starts at (300, 0), so
        // its first reading is (240, 80).
        fun at(s: MeasurementSession, vararg ids: String) =
            ids.map { id -> PlanePositionCalculator.position(s, id, null, 1).let { it.xMm to it.yMm } }
        assertEquals(listOf(100.0 to 0.0), at(session(STRAIGHT, 5, 3), "L1"))
        // H2 lies at y = 100, so its first reading is at (100, 100); V3 lies at x = 200, so its
        // first reading is one step up at y = 100.
        assertEquals(listOf(100.0 to 100.0, 200.0 to 100.0), at(session(PLANE_GRID, 3, 4), "H2", "V3"))
        // Edges run round the 300 × 400 rectangle from (0, 0) as the template draws them;
        // diagonals take 5 equal parts of 500 mm.
        assertEquals(
            listOf(100.0 to 0.0, 300.0 to 100.0, 200.0 to 400.0, 0.0 to 300.0, 60.0 to 80.0, 240.0 to 80.0),
            at(session(PLANE_EDGE_DIAG, 5, 4), "E1", "E2", "E3", "E4", "D1", "D2"),
        )
        // The overload that takes only a kind and a step cannot place grid lines, so it throws and
        // points to the session overload.
        val e = assertThrows(IllegalStateException::class.java) { PlanePositionCalculator.position(PLANE_GRID, "H1", null, 1, 100.0) }
        assertEquals("Для решётки вызывайте position(session, …)", e.message)
    }

    @Test
    fun recalculateMovesPointsToTheCurrentStep() {
        // Index 1 with coordinates (0, 0) shows that the stored coordinates are replaced, not
        // kept.
        val stale = MeasurementPoint(1, 0.0, 0.0, 1.0, 1.0)
        val grid = session(PLANE_GRID, 3, 4, MeasurementLine("V3", "V3", listOf(stale))).copy(stepMm = 50.0)
        // At a 50 mm step, V3 stands at x = (3 − 1) · 50 = 100, and index 1 sits at y = (1 + 1) ·
        // 50 = 100.
        assertEquals(stale.copy(xMm = 100.0, yMm = 100.0), MeasurementCoordinates.recalculate(grid).lines[0].points[0])
        val straight = session(STRAIGHT, 5, 3, MeasurementLine("L1", "1", listOf(stale))).copy(stepMm = 50.0)
        // On the straight line only x follows the step: (1 + 1) · 50 = 100, while y stays 0.
        assertEquals(stale.copy(xMm = 100.0), MeasurementCoordinates.recalculate(straight).lines[0].points[0])
    }
}
