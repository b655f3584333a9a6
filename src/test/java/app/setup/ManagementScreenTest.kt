/*
 * Robolectric tests that drive the Management form through AppDriver by its visible labels and
 * read the outcome from the activity's DortadorViewModel state. They cover the kind dropdown,
 * validation, the suggested name, saving, locking once points exist, and the reset confirmation.
 * Steps that need recorded points dispatch SessionEvents to the model directly instead of typing
 * on Measure.
 */
package app.setup

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.dortador.app.AppDriver
import ru.dortador.app.domain.model.MeasurementKind
import ru.dortador.app.domain.session.SessionEvent
import ru.dortador.app.ui.DortadorViewModel

@RunWith(RobolectricTestRunner::class)
class ManagementScreenTest {
    /**
     * ViewModelProvider on the activity returns the instance the screens already use, so reads
     * here see the live state.
     */
    private val AppDriver.model get() = ViewModelProvider(activity)[DortadorViewModel::class.java]
    /**
     * Null until a session is created, and again after it is reset, as the later asserts rely on.
     */
    private val AppDriver.session get() = model.uiStateFlow.value.session

    /**
     * True when the label's node carries the Disabled semantics key; an enabled control lacks the
     * key entirely.
     */
    private fun AppDriver.disabled(label: String) = SemanticsProperties.Disabled in node(label).config

    @Test
    fun eachKindPickedInTheDropdownShowsItsFieldsAndTheForwardArrowOpensMeasure() {
        // Straight comes last, so its title is only in the menu and not already in the field.
        val kinds = listOf(
            Triple(MeasurementKind.PLANE_GRID, "Плоскость: сетка", listOf("Линий по горизонтали", "Линий по вертикали", "От 2 до 40 линий")),
            Triple(MeasurementKind.PLANE_EDGE_DIAG, "Плоскость: края и диагонали", listOf("Точек по вертикали (N)", "Точек по горизонтали (K)", "Размер: (N−1)·Δ × (K−1)·Δ мм")),
            Triple(MeasurementKind.STRAIGHT, "Прямая", listOf("Число точек (N)", "Допустимо от 2 до 40 точек")),
        )
        val app = AppDriver.start()
        // Opens the dropdown, picks the kind by its menu title and checks that kind's own fields.
        // It then goes forward and back, so the next kind starts from Management again.
        for ((kind, title, fields) in kinds) {
            app.click("Тип измерения")
            app.click(title)
            fields.forEach { assertTrue("$it in ${app.texts()}", app.hasText(it)) }
            app.click("Вперёд")
            assertTrue(app.texts().toString(), "Измерение" in app.texts())
            assertEquals(kind, app.session?.kind)
            app.click("Назад")
        }
    }

    @Test
    fun aFormThatDoesNotParseOrHasNoNameStaysOnManagement() {
        val app = AppDriver.start()
        // A step that does not parse blocks the move without writing any status message.
        app.type("Шаг", "abc")
        app.click("Вперёд")
        assertTrue("Управление" in app.texts())
        assertEquals("", app.model.uiStateFlow.value.statusMessage)

        app.type("Шаг", "100")
        // An empty name with a valid step is refused too; this time the reason is shown and no
        // session is created.
        app.type("Название", "")
        app.click("Вперёд")
        assertTrue("Управление" in app.texts())
        assertNull(app.session)
        assertTrue(app.texts().toString(), "Укажите название измерения" in app.texts())
    }

    @Test
    fun theNameIsFilledFromTheDivisionUntilTyped() {
        val app = AppDriver.start()
        // The suggested name is hyphen-joined digit groups ending in the default division 0.02.
        assertTrue(app.texts().toString(), app.texts().any { Regex("""\d{4}-\d\d-\d\d-\d\d-\d\d-\d\d-0\.02""").matches(it) })
        // A comma decimal is accepted, and while no name has been typed, the suggested name
        // follows the new division.
        app.type("Цена деления", "0,05")
        assertTrue(app.texts().toString(), app.texts().any { it.matches(Regex(""".*\d\d-0\.05""")) })
        // Once typed, the name stops following the division and is the one the session gets.
        app.type("Название", "Плита")
        app.type("Шаг", "50")
        app.click("Вперёд")
        assertEquals("Плита", app.session?.name)
        // The 0,05 typed with a comma is stored as exactly 0.05.
        assertEquals(0.05, app.session!!.levelDivisionMmPerM, 0.0)
    }

    @Test
    fun savedSettingsStayOnManagementFillTheFormAgainAndPointsLockKindAndCounts() {
        val app = AppDriver.start()
        app.click("Тип измерения")
        app.click("Плоскость: сетка")
        app.type("Название", "Стол")
        app.type("Линий по горизонтали", "4")
        app.type("Линий по вертикали", "5")
        app.type("Шаг", "50")
        // Saving creates the session without leaving Management.
        app.click("Сохранить")
        assertTrue("Управление" in app.texts())
        val session = app.session!!
        assertEquals(listOf(MeasurementKind.PLANE_GRID, 4, 5, 50.0), listOf(session.kind, session.gridHorizontalLines, session.gridVerticalLines, session.stepMm))
        assertFalse(app.disabled("Линий по горизонтали"))

        app.click("Вперёд")
        // Points are added through the model: select the grid's first line, then record one
        // reading pair.
        app.model.dispatchEvent(SessionEvent.SelectLine(session.lines.first().id))
        app.model.dispatchEvent(SessionEvent.AddPoint(1.0, 2.0))
        app.click("Назад")
        // Coming back, the form is refilled from the session: kind, name, both counts, step, and
        // the division shown with a dot.
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("Плоскость: сетка", "Стол", "4", "5", "50", "0.02")))
        assertTrue(app.hasText("Тип измерения и число линий нельзя сменить после ввода точек"))
        // One point is enough to lock the kind and both counts, while the step can still change.
        assertTrue(app.disabled("Тип измерения") && app.disabled("Линий по горизонтали") && app.disabled("Линий по вертикали"))
        assertFalse(app.disabled("Шаг"))
    }

    @Test
    fun aNewSessionWithUnsavedPointsAsksFirstAndConfirmResetsTheForm() {
        val app = AppDriver.start()
        app.type("Название", "Стол")
        app.click("Вперёд")
        // One point that has not been saved makes the delete action ask first.
        app.model.dispatchEvent(SessionEvent.AddPoint(1.0, 2.0))
        app.click("Назад")

        app.click("Удалить")
        assertTrue(app.hasText("Точки текущего измерения не сохранены в CSV"))
        app.click("Отмена")
        assertFalse(app.hasText("Точки текущего измерения не сохранены в CSV"))
        assertEquals("Стол", app.session?.name)

        app.click("Удалить")
        // Confirming resets everything: no session, the delete button gone, the name cleared and
        // the kind dropdown enabled again.
        app.click("Сбросить")
        assertNull(app.session)
        assertFalse(app.hasText("Удалить") || app.hasText("Стол") || app.disabled("Тип измерения"))
    }
}
