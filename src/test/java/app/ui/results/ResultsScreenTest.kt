/*
 * Exercises the Results screen two ways. A straight line is measured on Measure and then viewed,
 * and files are loaded through the document picker, both valid ones and ones that fail. The
 * expected figures come from worked readings. The helpers check texts, scroll the lazy points
 * table and answer the picker with a chosen uri.
 */
package app.ui.results

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.dortador.app.AppDriver
import ru.dortador.app.domain.export.MeasurementCsvExporter
import ru.dortador.app.domain.model.AppLanguage
import ru.dortador.app.domain.model.MeasurementKind
import ru.dortador.app.domain.session.MeasurementSessionController
import ru.dortador.app.domain.session.SessionEvent

/** The Results screen as MainActivity joins it: after Measure, and loaded from a CSV file. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ResultsScreenTest {
    /**
     * Checks each part separately, with the screen's texts as the failure message.
     */
    private fun AppDriver.assertShows(vararg parts: String) = parts.forEach { part -> assertTrue("$part in ${texts()}", hasText(part)) }

    /** Scrolls the points table to [index]: it draws only the rows that fit. */
    private fun AppDriver.scrollTable(index: Int) {
        // Invokes the scroll-to-index action of the first node that offers it, then lets the
        // screen recompose so the row gets drawn.
        nodes().first { SemanticsActions.ScrollToIndex in it.config }.config[SemanticsActions.ScrollToIndex].action!!(index)
        idle()
    }

    /** Results reached from Help, with nothing measured yet. */
    private fun emptyResults() = AppDriver.start().apply {
        // From Management, back leads to Help and back again to Results.
        click("Назад")
        click("Назад")
        assertShows("Выберите файл или завершите измерение", "Нет точек для отображения")
    }

    /** Picks [uri] in the document picker the load button opens. */
    private fun AppDriver.load(uri: Uri) {
        click("Загрузить измерение из CSV")
        // The picker is answered at once with the uri as its data; the check confirms that what
        // was launched was an open-document request.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, answerStartedActivity(Intent().setData(uri)).action)
    }

    private fun file(text: String): Uri =
        Uri.fromFile(File(RuntimeEnvironment.getApplication().filesDir, "m.csv").apply { writeText(text) })

    @Test
    fun aStraightLineShowsItsStraightnessProfileAndPoints() {
        // The default line: 3 points, step 100 mm, 0.02 mm/m, so one division is 0.002 mm a step.
        // Means 2 and -1 give Z = 0, 0.004, 0.002; the fitted line 0.001 + 0.00001·s leaves
        // -0.001, +0.002, -0.001.
        val app = AppDriver.start()
        app.click("Вперёд")
        // The pairs average to 2 and -1; the second pair is typed with a comma decimal.
        for ((left, right) in listOf("3" to "1", "-1.5" to "-0,5")) {
            app.type("X", left)
            app.type("Y", right)
            app.click("Добавить точку")
        }
        // The second forward arrow goes from Measure to Results.
        app.click("Вперёд")
        // The header counts the 3 planned points and the line its 2 readings; straightness 0.003
        // is +0.002 minus -0.001.
        app.assertShows(
            "Прямая — поверочный мостик (3 точек) · шаг 100 мм · λ=0.02 мм/м",
            "Линия 1 · 2 точек",
            "Непрямолинейность: 0.003 мм (+0.002 / -0.001)",
            "s — путь вдоль линии, мм · Отклонение, мм",
            "Точки после интегрирования",
            "s=0 X=0 Y=0 ΔZ=0 Z=0 откл.=-0.001",
            "s=100 X=100 Y=0 ΔZ=0.004 Z=0.004 откл.=0.002",
        )
        // The third row lies beyond the drawn ones until the table scrolls to index 2.
        app.scrollTable(2)
        app.assertShows("s=200 X=200 Y=0 ΔZ=-0.002 Z=0.002 откл.=-0.001")
    }

    @Test
    fun aPlaneGridLoadedFromCsvShowsItsFlatnessAndEachLineOnRequest() {
        // A 3×3 grid, step 100 mm, 0.01 mm/m (0.001 mm a division): H2 rises 0.009 to the centre and
        // falls back, the rest is level. The centre stands 4/9·0.009 above the fitted plane, the
        // ends of H2 2/9·0.009 below it.
        val controller = MeasurementSessionController()
        var plate = controller.reduce(null, SessionEvent.CreateSession("Плита", MeasurementKind.PLANE_GRID, 100.0, 0.01, AppLanguage.RU, 3, 3)).session!!
        // The five level lines get two zero readings each; H2 gets 9 then -9, each entered as
        // equal left and right readings.
        for ((lineId, readings) in listOf("H1", "H3", "V1", "V2", "V3").associateWith { listOf(0.0, 0.0) } + ("H2" to listOf(9.0, -9.0))) {
            plate = controller.reduce(plate, SessionEvent.SelectLine(lineId)).session!!
            for (p in readings) plate = controller.reduce(plate, SessionEvent.AddPoint(p, p)).session!!
        }
        val app = emptyResults()
        // The exporter writes the session out and its returned uri is fed to the picker, so the
        // file makes the round trip.
        app.load(MeasurementCsvExporter(RuntimeEnvironment.getApplication()).export(plate).uri)
        // Flatness 0.006 is the span from +0.004 at the centre to -0.002 at H2's ends.
        app.assertShows(
            "Загружено: Плита",
            "Сетка 3×3 · шаг 100 мм · λ=0.01 мм/м",
            "Плоскостность: 0.006 мм (+0.004 / -0.002)",
            "Вся поверхность",
            "Поворот · 0°",
            "Все точки (единая СК)",
        )
        // Sorted by line and point: H1's three, then H2's; its second is the centre.
        app.scrollTable(4)
        // The row's Z is not checked; only its deviation, 4/9 of 0.009 rounded to 0.004, must
        // match.
        assertTrue(app.texts().toString(), app.texts().any { it.startsWith("H2 #2 X=100 Y=100 Z=") && it.endsWith(" откл.=0.004") })

        // H2 alone: Z = 0, 0.009, 0 about its mean 0.003.
        app.click("Линия")
        // Picking H2 switches to that line's own straightness: 0.009 − 0.003 = 0.006 at its
        // middle.
        app.click("Линия H2")
        app.assertShows(
            "Непрямолинейность линии H2: 0.009 мм",
            "s — путь вдоль линии, мм · Отклонение, мм",
            "s=100 X=100 Y=100 ΔZ=0.009 Z=0.009 откл.=0.006",
        )
        app.click("Линия")
        // Back on the whole surface, the per-line figure disappears.
        app.click("Вся поверхность")
        app.assertShows("Поворот · 0°", "Все точки (единая СК)")
        assertFalse(app.hasText("Непрямолинейность линии"))
    }

    @Test
    fun filesThatCannotBeShownTellWhy() {
        val app = emptyResults()
        // A file without a points table is refused, and the empty state stays.
        app.load(file("name,Плита\n"))
        app.assertShows("Не удалось загрузить: Неверный формат CSV: нет таблицы точек", "Выберите файл или завершите измерение")
        // Read, but a zero division cannot be processed into a surface.
        app.load(file("measurement_type,plane_grid\nlevel_division_mm_per_m,0\nline_id,line_label,line_status,point_index,x_mm,y_mm,p_left,p_right\nH1,H1,ACTIVE,0,100,0,1,1\n"))
        app.assertShows("Загружено: imported", "Недостаточно данных для 3D-поверхности")
    }
}
