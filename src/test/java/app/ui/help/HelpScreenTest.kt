/*
 * Opens Help by pressing back on Management, checks the title and section headings, and follows
 * the repository button to a view intent.
 */
package app.ui.help

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.dortador.app.AppDriver

@RunWith(RobolectricTestRunner::class)
class HelpScreenTest {
    @Test
    fun helpShowsTheGuideAndOpensTheRepository() {
        val app = AppDriver.start()
        app.click("Назад")
        for (text in listOf("Dortador v 0.1", "1. Назначение приложения", "2. Как работать", "3. Методика измерения прямой")) {
            assertTrue(text, text in app.texts())
        }
        app.click("Открыть репозиторий на GitHub")
        // nextStartedActivity returns the intent the click recorded, so it can be inspected
        // without leaving the app.
        val intent = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // A plain view intent carrying the repository URI as its data, so the system chooses the
        // app that opens it.
        assertEquals(Uri.parse("https://repository.example/app"), intent.data)
    }
}
