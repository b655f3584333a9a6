/*
 * Drives MeasurementSessionController.reduce, which takes the current session, or null, and an
 * event. It returns a SessionActionResult carrying the next session and Info or Error feedback.
 * The tests cover creation and validation, adding, undoing and resetting points, line selection,
 * settings updates, and the refusal of every event other than creation when there is no session.
 */
package ru.dortador.app.domain.session

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import ru.dortador.app.domain.model.AppLanguage
import ru.dortador.app.domain.model.MeasurementKind
import ru.dortador.app.domain.model.MeasurementKind.PLANE_EDGE_DIAG
import ru.dortador.app.domain.model.MeasurementKind.PLANE_GRID
import ru.dortador.app.domain.model.MeasurementKind.STRAIGHT
import ru.dortador.app.domain.model.MeasurementSession
import ru.dortador.app.domain.session.SessionEvent.AddPoint
import ru.dortador.app.domain.session.SessionEvent.ResetLine
import ru.dortador.app.domain.session.SessionEvent.SelectLine
import ru.dortador.app.domain.session.SessionEvent.UndoPoint
import ru.dortador.app.domain.session.SessionFeedback.Error
import ru.dortador.app.domain.session.SessionFeedback.Info

class MeasurementSessionControllerTest {
    private val controller = MeasurementSessionController()

    private fun create(kind: MeasurementKind, h: Int, v: Int, name: String = "Test", step: Double = 100.0, div: Double = 0.01) =
        controller.reduce(null, SessionEvent.CreateSession(name, kind, step, div, AppLanguage.RU, h, v))

    private fun update(s: MeasurementSession, kind: MeasurementKind, h: Int, v: Int, name: String = "Test", step: Double = 100.0, div: Double = 0.01) =
        controller.reduce(s, SessionEvent.UpdateSessionSettings(name, kind, step, div, h, v))

    /**
     * Events are applied in order, each to the session from the previous result; at least one
     * event is needed, and a step that returns no session fails the chain.
     */
    private fun MeasurementSession.on(vararg events: SessionEvent) =
        events.drop(1).fold(controller.reduce(this, events[0])) { r, e -> controller.reduce(r.session!!, e) }

    private fun MeasurementSession.xy(lineId: String) = line(lineId)!!.points.map { it.xMm to it.yMm }

    /**
     * A refusal is expected to carry only the Error; comparing whole results makes the session
     * field equal the result's default.
     */
    private fun error(message: String) = SessionActionResult(feedback = Error(message))

    @Test
    fun createsEachKindWithItsLines() {
        // The name is trimmed, the vertical count is forced to 3, and L1, labelled 1, is both
        // selected and active from the start.
        val straight = create(STRAIGHT, 5, 7, name = " Test ")
        assertEquals(Info("Сессия создана: Прямая — поверочный мостик (5 точек)"), straight.feedback)
        assertEquals(listOf("Test", 5, 3, "L1", "L1", "1"), straight.session!!.run { listOf(name, gridHorizontalLines, gridVerticalLines, selectedLineId, activeLineId, lines.single().label) })
        val grid = create(PLANE_GRID, 3, 4)
        assertEquals(Info("Сессия создана: Сетка 3×4"), grid.feedback)
        // A grid starts with no active line; the trailing null in the list is activeLineId.
        assertEquals(listOf("H1", "H2", "H3", "V1", "V2", "V3", "V4", null), grid.session!!.run { lines.map { it.label } + activeLineId })
        val edges = create(PLANE_EDGE_DIAG, 5, 4)
        assertEquals(Info("Сессия создана: Края и диагонали 5×4"), edges.feedback)
        // Edges are labelled by number, while the diagonals keep their ids as labels.
        assertEquals("E1:1 E2:2 E3:3 E4:4 D1:D1 D2:D2", edges.session!!.lines.joinToString(" ") { "${it.id}:${it.label}" })
    }

    @Test
    fun createAndUpdateRefuseBadSettings() {
        val base = create(PLANE_GRID, 3, 3).session!!
        // Each bad setting must be refused with the same message by both create and update.
        fun refused(message: String, kind: MeasurementKind = STRAIGHT, h: Int = 5, v: Int = 3, name: String = "a", step: Double = 100.0, div: Double = 0.01) {
            assertEquals(message, error(message), create(kind, h, v, name, step, div))
            assertEquals(message, error(message), update(base, kind, h, v, name, step, div))
        }
        refused("Укажите название измерения", name = "  ")
        refused("Шаг должен быть больше 0 мм", step = 0.0)
        refused("Цена деления должна быть больше 0 мм/м", div = -0.01)
        // N is allowed from 2 to 40 inclusive, so both 1 and 41 are refused.
        refused("Число точек N — от 2 до 40", h = 1)
        refused("Число точек N — от 2 до 40", h = 41)
        // The grid-lines bound applies to the vertical count of a grid and to the horizontal count
        // of edges and diagonals.
        refused("Число линий сетки — от 2 до 40", PLANE_GRID, v = 41)
        refused("Число линий сетки — от 2 до 40", PLANE_EDGE_DIAG, h = 1)
        // The straight kind ignores the vertical count.
        assertEquals(3, create(STRAIGHT, 2, 1).session!!.gridVerticalLines)
    }

    @Test
    fun addUndoAndResetOnAStraightLine() {
        val s = create(STRAIGHT, 5, 3).session!!
        // Point 2 is reading 1 because point 1 is the datum; the mean is (1 + 2) / 2 = 1.5, and
        // signs are always printed.
        assertEquals(Info("Точка 2 (отсчёт 1): L=+1.0 R=+2.0 ср.=+1.5"), s.on(AddPoint(1.0, 2.0)).feedback)
        val two = s.on(AddPoint(1.0, 2.0), AddPoint(-0.5, -1.5))
        assertEquals(Info("Точка 3 (отсчёт 2): L=-0.5 R=-1.5 ср.=-1.0"), two.feedback)
        // The two readings land one and two steps along the line.
        assertEquals(listOf(100.0 to 0.0, 200.0 to 0.0), two.session!!.xy("L1"))
        val undone = two.session!!.on(UndoPoint)
        assertEquals(Info("Отмена."), undone.feedback)
        assertEquals(listOf(1.0 to 2.0), undone.session!!.line("L1")!!.points.map { it.pLeft to it.pRight })
        val reset = undone.session!!.on(ResetLine)
        assertEquals(Info("Линия 1 сброшена"), reset.feedback)
        // Reset must give back exactly the freshly created session, so only the points are
        // cleared.
        assertEquals(s, reset.session)
        val emptyUndo = reset.session!!.on(UndoPoint)
        assertEquals(Error("Нет точек для отмены"), emptyUndo.feedback)
        // An undo with nothing to undo returns the very same session instance along with the
        // Error.
        assertSame(reset.session, emptyUndo.session)
    }

    @Test
    fun gridPointsNeedASelectedLineAndLandOnIt() {
        val s = create(PLANE_GRID, 3, 4).session!!
        // Adding points on a grid needs a selected line, and an unknown line id is refused.
        assertEquals(error("Выберите линию на схеме"), s.on(AddPoint(1.0, 1.0)))
        assertEquals(error("Линия не найдена"), s.on(SelectLine("X")))
        val selected = s.on(SelectLine("H2"))
        assertEquals(Info("Линия H2"), selected.feedback)
        assertEquals("H2" to "H2", selected.session!!.run { selectedLineId to activeLineId })
        // H2 lies at y = 100, and its first reading lands one step along at x = 100.
        assertEquals(listOf(100.0 to 100.0), selected.session!!.on(AddPoint(1.0, 1.0)).session!!.xy("H2"))
    }

    @Test
    fun settingsKeepKindAndSizeWhilePointsExistAndMovePointsWithTheStep() {
        val s = create(STRAIGHT, 5, 3).session!!.on(AddPoint(1.0, 1.0), AddPoint(2.0, 2.0)).session!!
        // The name, step and division may change while points exist. The name is trimmed and the
        // points move to 50 and 100 at the new step.
        val updated = update(s, STRAIGHT, 5, 3, name = " New ", step = 50.0, div = 0.02)
        assertEquals(Info("Параметры обновлены"), updated.feedback)
        assertEquals(listOf("New", 50.0, 0.02), updated.session!!.run { listOf(name, stepMm, levelDivisionMmPerM) })
        assertEquals(listOf(50.0 to 0.0, 100.0 to 0.0), updated.session!!.xy("L1"))
        // The kind and N are locked as long as any point exists.
        assertEquals(error("Нельзя сменить тип измерения при наличии точек"), update(s, PLANE_GRID, 3, 3))
        assertEquals(error("Нельзя изменить число точек N при наличии измерений"), update(s, STRAIGHT, 6, 3))
        val grid = create(PLANE_GRID, 3, 4).session!!.on(SelectLine("V4")).session!!
        // Without points the grid may change: the lines are rebuilt and the vanished selection dropped.
        val smaller = update(grid, PLANE_GRID, 4, 2).session!!
        // The grid shrinks to four horizontal and two vertical lines; V4 no longer exists, so both
        // the selection and the active line become null.
        assertEquals(listOf("H1", "H2", "H3", "H4", "V1", "V2", null, null), smaller.run { lines.map { it.id } + selectedLineId + activeLineId })
        // A single point is enough to lock the grid size.
        assertEquals(error("Нельзя изменить размер сетки при наличии точек"), update(grid.on(AddPoint(0.0, 0.0)).session!!, PLANE_GRID, 4, 4))
    }

    @Test
    fun everyEventButCreateNeedsASession() {
        // Every event other than CreateSession, when given a null session, gets the same refusal.
        for (event in listOf(SessionEvent.UpdateSessionSettings("a", STRAIGHT, 100.0, 0.01, 3, 3), SelectLine("L1"), AddPoint(1.0, 1.0), UndoPoint, ResetLine)) {
            assertEquals(error("Нет активной сессии"), controller.reduce(null, event))
        }
    }
}
