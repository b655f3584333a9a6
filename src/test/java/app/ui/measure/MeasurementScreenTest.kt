/*
 * Robolectric UI tests of the Measure screen reached from Management. They cover choosing a line
 * by tapping the scheme, entering reading pairs, undo and line reset, refusing incomplete or
 * surplus readings, and exporting to CSV. Readings go in through the fields labeled X and Y and
 * the add button. The checks read the screen's texts and the content resolver's records.
 */
package app.ui.measure

import androidx.compose.ui.geometry.Offset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.dortador.app.AppDriver

/** The Measure screen from MainActivity; a phone-sized window leaves the scheme its height. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class MeasurementScreenTest {
    /** Management's forward arrow starts the default session: a straight line of 3 points, L1 selected. */
    private fun startOnMeasure(): AppDriver = AppDriver.start().also { it.click("Вперёд") }

    /**
     * X takes the left reading and Y the right one, as the L and R values in the rows below show.
     */
    private fun AppDriver.enter(left: String, right: String) {
        type("X", left)
        type("Y", right)
        click("Добавить точку")
    }

    @Test
    fun aTapOnALineOfTheSchemeSelectsIt() {
        val app = AppDriver.start()
        app.click("Тип измерения")
        app.click("Плоскость: сетка")
        // A grid session starts with no line selected, hence the prompt to choose one.
        app.click("Вперёд")
        assertTrue(app.hasText("Выберите линию на схеме"))
        // The scheme fills the gap between the buttons and the table's title (8 dp apart), inside
        // the 12 dp side margins. V2 runs down the middle; a third of the way down lies on it only.
        val dp = app.activity.resources.displayMetrics.density
        val above = app.node("Добавить точку").boundsInWindow
        val title = app.node("Записанные точки", clickable = false)
        val top = above.bottom + 8 * dp
        val bottom = title.boundsInWindow.top - 8 * dp
        // The decor width less both 12 dp margins gives the scheme's width.
        val width = app.activity.window.decorView.width - 24 * dp
        // tap takes an offset local to the title node, so the target's window y is shifted by the
        // title's own position.
        app.tap(title, Offset(width / 2, top + (bottom - top) * 0.3f - title.positionInWindow.y))
        assertTrue(app.texts().toString(), app.hasText("Линия V2"))
        assertTrue(app.hasText("Следующая точка №1 · След.: отсчёт 1 → точка 2, X=100 Y=100 мм"))
    }

    @Test
    fun readingsGoIntoTheTableAndUndoAndResetTakeThemBack() {
        val app = startOnMeasure()
        // A comma decimal is accepted; the mean of 1.5 and -2 is -0.25, shown with the point it
        // fills.
        app.enter("1,5", "-2")
        assertTrue(app.hasText("Точка 2 (отсчёт 1): L=+1.5 R=-2.0 ср.=-0.25"))
        app.enter("0.5", "0.25")
        // Reading #1 belongs to the point at X=100 and #2 to the point at X=200, 100 mm apart.
        assertTrue(app.texts().toString(), app.hasText("#1  X=100 Y=0  L=+1.5 R=-2.0"))
        assertTrue(app.hasText("#2  X=200 Y=0  L=+0.5 R=+0.25"))
        // Undo removes only the latest row; the line reset then clears the rest and brings back
        // the empty-table placeholder.
        app.click("Отменить последнюю")
        assertFalse(app.hasText("#2  X=200"))
        assertTrue(app.hasText("#1  X=100"))
        app.click("Сбросить линию")
        assertFalse(app.hasText("#1  X=100"))
        assertTrue(app.hasText("Точки появятся после ввода"))
    }

    @Test
    fun aPointWithoutBothReadingsIsRefused() {
        val app = startOnMeasure()
        app.type("X", "1")
        app.click("Добавить точку")
        // With only X filled the point is refused with a prompt, and the table stays empty.
        assertTrue(app.hasText("Введите левое и правое показание"))
        assertTrue(app.hasText("Точки появятся после ввода"))
    }

    @Test
    fun aReadingBeyondThePlannedOnesOpensTheFullLineDialogWhichItsButtonCloses() {
        val app = startOnMeasure()
        // The default line of 3 points takes two readings, so the third entry is not recorded and
        // the full-line dialog opens instead.
        app.enter("1", "1")
        app.enter("2", "2")
        app.enter("3", "3")
        assertFalse(app.hasText("#3"))
        assertTrue(app.hasText("Данная прямая полностью измерена. Выберите другую прямую на схеме."))
        app.click("Готово")
        assertFalse(app.hasText("Данная прямая полностью измерена"))
    }

    @Test
    fun saveCsvWritesTheSessionIntoDownloads() {
        val app = startOnMeasure()
        app.enter("1", "2")
        app.click("Сохранить CSV")
        val resolver = shadowOf(RuntimeEnvironment.getApplication().contentResolver)
        // Exactly one insert is recorded, and its display name is what the status message reports.
        val inserted = resolver.insertStatements.single()
        val name = inserted.contentValues.getAsString("_display_name")
        assertTrue(app.hasText("Сохранено: $name (Загрузки)"))
        // The written bytes are read back through the same resolver from the inserted uri.
        val csv = RuntimeEnvironment.getApplication().contentResolver.openInputStream(inserted.uri)!!.use { String(it.readBytes()) }
        // Only the first nine columns of the L1 rows are compared. The single row carries point
        // index 0, position 100 and 0, readings 1 and 2, and 1.5, their mean.
        assertEquals(listOf("L1,1,ACTIVE,0,100.0,0.0,1.0,2.0,1.5"), csv.lines().filter { it.startsWith("L1,") }.map { it.split(',').take(9).joinToString(",") })
    }
}
