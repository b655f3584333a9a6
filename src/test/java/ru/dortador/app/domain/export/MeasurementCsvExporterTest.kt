/*
 * Builds sessions through MeasurementSessionController events, exports them with
 * MeasurementCsvExporter into Robolectric's content resolver and reads the written bytes back by
 * the returned URI. One test checks the MediaStore insert and update and the full CSV text of a
 * straight line. The other checks a plane file's header and that MeasurementCsvImporter.parse
 * restores the same session.
 */
package ru.dortador.app.domain.export

import android.content.ContentValues
import android.provider.MediaStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.dortador.app.domain.model.AppLanguage
import ru.dortador.app.domain.model.MeasurementKind
import ru.dortador.app.domain.model.MeasurementSession
import ru.dortador.app.domain.session.MeasurementSessionController
import ru.dortador.app.domain.session.SessionEvent

@RunWith(RobolectricTestRunner::class)
class MeasurementCsvExporterTest {
    private val controller = MeasurementSessionController()
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The session is created with a 100 mm step and a 0.01 mm/m division. Each line in readings is
     * selected in the map's order, and each reading is added with equal left and right values.
     */
    private fun session(name: String, kind: MeasurementKind, h: Int, v: Int, readings: Map<String, List<Double>>): MeasurementSession {
        var s = controller.reduce(null, SessionEvent.CreateSession(name, kind, 100.0, 0.01, AppLanguage.RU, h, v)).session!!
        for ((lineId, values) in readings) {
            s = controller.reduce(s, SessionEvent.SelectLine(lineId)).session!!
            for (p in values) s = controller.reduce(s, SessionEvent.AddPoint(p, p)).session!!
        }
        return s
    }

    private fun exportedText(session: MeasurementSession): Pair<CsvExportResult, String> {
        val result = MeasurementCsvExporter(context).export(session)
        // The bytes are read through the resolver by URI, so the test sees exactly what the
        // exporter wrote to the inserted row.
        val bytes = context.contentResolver.openInputStream(result.uri)!!.use { it.readBytes() }
        return result to String(bytes, Charsets.UTF_8)
    }

    @Test
    fun exportWritesTheSessionIntoDownloads() {
        val (result, text) = exportedText(session("Стол 1", MeasurementKind.STRAIGHT, 4, 3, mapOf("L1" to listOf(2.0, -1.0, 3.0))))

        // The space in the session name becomes a hyphen in the file name.
        assertEquals("Стол-1.csv", result.displayName)
        val resolver = shadowOf(context.contentResolver)
        // Exactly one insert is expected, with is_pending 1, and then exactly one update that sets
        // it to 0, so the file only becomes visible once fully written.
        val inserted = resolver.insertStatements.single()
        assertEquals(MediaStore.Downloads.EXTERNAL_CONTENT_URI, inserted.uri)
        assertEquals(
            listOf("Стол-1.csv", "text/csv", "Download", 1),
            listOf("_display_name", "mime_type", "relative_path", "is_pending").map { inserted.contentValues.get(it) },
        )
        assertEquals(ContentValues().apply { put("is_pending", 0) }, resolver.updateStatements.single().contentValues)
        // Each reading row carries its own level values: 0.001 mm per division over a 100 mm base.
        assertEquals(
            "\uFEFFname,Стол 1\nmeasurement_type,straight\nstep_mm,100.0\nlevel_division_mm_per_m,0.01\n\n" +
                "line_id,line_label,line_status,point_index,x_mm,y_mm,p_left,p_right,p_mean,delta_z_mm,z_mm,deviation_mm\n" +
                "L1,1,ACTIVE,0,100.0,0.0,2.0,2.0,2.0,0.002,0.002,8.000000000000001E-4\n" +
                "L1,1,ACTIVE,1,200.0,0.0,-1.0,-1.0,-1.0,-0.001,0.001,-0.0013\n" +
                "L1,1,ACTIVE,2,300.0,0.0,3.0,3.0,3.0,0.003,0.004,5.999999999999998E-4\n",
            text,
        )
    }

    @Test
    fun aPlaneExportedAndReadBackIsTheSameSession() {
        // The comma in the name forces the exporter to quote it. Only H1 and V3 carry readings, so
        // the other lines are exported without points.
        val session = session("Плита, 2", MeasurementKind.PLANE_GRID, 3, 4, mapOf("H1" to listOf(1.0, 2.0, -1.0), "V3" to listOf(0.5, 0.0)))
        val (_, text) = exportedText(session)
        // Plane kinds add the two grid sizes and a flatness row to the header; the flatness value
        // itself is not pinned here.
        assertTrue(text, text.startsWith("\uFEFFname,\"Плита, 2\"\nmeasurement_type,plane_grid\nstep_mm,100.0\nlevel_division_mm_per_m,0.01\ngrid_lines_horizontal,3\ngrid_lines_vertical,4\nflatness_mm,"))

        // The comparison uses data class equality, so every line, point coordinate and reading has
        // to survive the round trip.
        val back = MeasurementCsvImporter.parse(text)
        // Only the id and the selection are new: the first measured line becomes active.
        assertEquals(session.copy(id = back.id, selectedLineId = null, activeLineId = "H1"), back)
    }
}
