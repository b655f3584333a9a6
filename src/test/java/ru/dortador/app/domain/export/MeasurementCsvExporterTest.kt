package ru.dortador.app.domain.export

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.dortador.app.domain.model.AppLanguage
import ru.dortador.app.domain.model.MeasurementKind
import ru.dortador.app.domain.session.MeasurementSessionController
import ru.dortador.app.domain.session.SessionEvent

@RunWith(RobolectricTestRunner::class)
class MeasurementCsvExporterTest {
    @Test
    fun exportWritesTheSessionIntoDownloads() {
        val controller = MeasurementSessionController()
        var session = controller.reduce(
            null,
            SessionEvent.CreateSession("Стол 1", MeasurementKind.STRAIGHT, 100.0, 0.01, AppLanguage.RU, 3, 3),
        ).session!!
        session = controller.reduce(session, SessionEvent.AddPoint(2.0, 2.0)).session!!
        val context = RuntimeEnvironment.getApplication()

        val result = MeasurementCsvExporter(context).export(session)

        assertEquals("Стол-1.csv", result.displayName)
        val text = context.contentResolver.openInputStream(result.uri)!!.use { String(it.readBytes()) }
        assertTrue(text, text.contains("name,Стол 1"))
    }
}
