/*
 * Feeds hand-written CSV text to MeasurementCsvImporter.parse. The cases are the current format
 * with quoting, rows out of order and an empty line; an older one-reading format; a plane file
 * without grid sizes; and files that must be refused. The last test covers the name and file-name
 * helpers of MeasurementNameGenerator.
 */
package ru.dortador.app.domain.export

import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import ru.dortador.app.domain.model.MeasurementKind
import ru.dortador.app.domain.model.MeasurementPoint

class MeasurementCsvImporterTest {
    /**
     * The same table header the exporter writes.
     */
    private val header = "line_id,line_label,line_status,point_index,x_mm,y_mm,p_left,p_right,p_mean,delta_z_mm,z_mm,deviation_mm"

    @Test
    fun readsTheExportedFormat() {
        // The name has a quoted comma and doubled quotes. H1's rows come in reverse index order
        // with wrong x and y values, and the derived columns are blank.
        val s = MeasurementCsvImporter.parse(
            "\uFEFFname,\"Стол, \"\"A\"\"\"\nmeasurement_type,plane_grid\nstep_mm,50.0\nlevel_division_mm_per_m,0.01\n" +
                "grid_lines_horizontal,2\ngrid_lines_vertical,4\nflatness_mm,0.0\n\n$header\n" +
                "H1,H1,RECORDED,1,9,9,1.0,3.0,2.0,,,\nH1,H1,RECORDED,0,5,5,-1.0,-1.0,-1.0,,,\nH2,H2,EMPTY,,,,,,,,,\nV2,V2,ACTIVE,0,50.0,50.0,0.5,0.5,0.5,,,\n",
        )
        assertEquals(listOf("Стол, \"A\"", MeasurementKind.PLANE_GRID, 50.0, 0.01, 2, 4), listOf(s.name, s.kind, s.stepMm, s.levelDivisionMmPerM, s.gridHorizontalLines, s.gridVerticalLines))
        // H2 has only an EMPTY row, yet it still becomes a line; lines keep the order of the file.
        assertEquals(listOf("H1", "H2", "V2"), s.lines.map { it.id })
        // Coordinates come from the index and the step, not from the file.
        assertEquals(listOf(MeasurementPoint(0, 50.0, 0.0, -1.0, -1.0), MeasurementPoint(1, 100.0, 0.0, 1.0, 3.0)), s.line("H1")!!.points)
        // V2 is the second vertical line, so at a 50 mm step it stands at x = 50, and its index-0
        // reading sits one step along at y = 50.
        assertEquals(listOf(MeasurementPoint(0, 50.0, 50.0, 0.5, 0.5)), s.line("V2")!!.points)
        assertEquals("H1" to null, s.activeLineId to s.selectedLineId)
    }

    @Test
    fun readsTheOldFormatWithOneReadingAPoint() {
        // The file has no kind or division, and a single p column. It comes back as a straight
        // line with 0.02 mm/m, p fills both left and right, and indices 0 and 1 land at x = 200
        // and 400.
        val s = MeasurementCsvImporter.parse("name,Old\nstep_mm,200\nline_id,line_label,line_status,point_index,x_mm,p\nL1,1,RECORDED,0,5,1.5\nL1,1,RECORDED,1,9,-0.5")
        assertEquals(listOf("Old", MeasurementKind.STRAIGHT, 200.0, 0.02), listOf(s.name, s.kind, s.stepMm, s.levelDivisionMmPerM))
        assertEquals(listOf(MeasurementPoint(0, 200.0, 0.0, 1.5, 1.5), MeasurementPoint(1, 400.0, 0.0, -0.5, -0.5)), s.line("L1")!!.points)
    }

    @Test
    fun gridSizeComesFromTheLinesWhenTheFileHasNone() {
        // Each row is a RECORDED index-0 point with only 8 fields, fewer than the header names.
        val rows = listOf("H1", "H2", "H3", "H4", "V1").joinToString("") { "$it,$it,RECORDED,0,1,0,1,1\n" }
        val s = MeasurementCsvImporter.parse("measurement_type,plane_grid\n$header\n$rows")
        // H4 gives 4 horizontal lines; with only V1 present, the vertical count still comes out as
        // 3.
        assertEquals(4 to 3, s.gridHorizontalLines to s.gridVerticalLines)
    }

    @Test
    fun refusesFilesWithoutPoints() {
        // A file with no table header fails with one message, and a table whose only row is EMPTY
        // fails with another; both throw IllegalStateException.
        for ((message, text) in listOf("Неверный формат CSV: нет таблицы точек" to "name,a\nstep_mm,100", "В файле нет точек измерения" to "$header\nL1,1,EMPTY,,,,,,,,,")) {
            assertEquals(message, assertThrows(IllegalStateException::class.java) { MeasurementCsvImporter.parse(text) }.message)
        }
    }

    @Test
    fun namesFromTimeAndDivisionAndSafeFileNames() {
        val at = LocalDateTime.of(2024, 5, 6, 7, 8, 9)
        // The name is the date and time joined by hyphens, then the division; 2.0 is written as
        // "2" without a trailing zero.
        assertEquals("2024-05-06-07-08-09-0.02", MeasurementNameGenerator.generate(0.02, at))
        assertEquals("2024-05-06-07-08-09-2", MeasurementNameGenerator.generate(2.0, at))
        // Outer spaces are trimmed and inner spaces, ':' and '*' become hyphens. A name left with
        // nothing usable falls back to "measurement".
        assertEquals("a-b-c-d", MeasurementNameGenerator.sanitizeFileName(" a b:c*d "))
        assertEquals("measurement", MeasurementNameGenerator.sanitizeFileName("///"))
    }
}
