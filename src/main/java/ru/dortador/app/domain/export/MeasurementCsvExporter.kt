/*
 * Turns a measurement session into comma-separated text and saves it as a file in the shared
 * Downloads collection through MediaStore. export names the file, gets the text from buildCsv,
 * inserts a MediaStore row, and streams the text into it; on API 29 and later it then clears the
 * pending flag. buildCsv writes session key/value rows, a blank row, then a twelve-column point
 * table. It uses the straightness and plane processors for computed values and leaves those cells
 * empty when processing fails.
 */
package ru.dortador.app.domain.export

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import ru.dortador.app.domain.model.MeasurementKind
import ru.dortador.app.domain.model.MeasurementLine
import ru.dortador.app.domain.model.MeasurementSession
import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor
import ru.dortador.app.domain.processing.StraightnessLevelProcessor

class MeasurementCsvExporter(
    private val context: Context,
) {
    /**
     * Returns the file name and content URI, and throws IllegalStateException when MediaStore
     * cannot create the row or open a stream to it.
     */
    fun export(session: MeasurementSession): CsvExportResult {
        val fileName = MeasurementNameGenerator.sanitizeFileName(session.name) + ".csv"
        val csv = buildCsv(session)
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "text/csv")
            // RELATIVE_PATH and IS_PENDING exist only from API 29; the pending flag keeps the
            // half-written file hidden from other apps until it is cleared below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_DOWNLOADS,
                )
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
        }
        val resolver = context.contentResolver
        val collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI
        val uri = resolver.insert(collection, contentValues)
            ?: throw IllegalStateException("Не удалось создать файл в Загрузках")
        resolver.openOutputStream(uri)?.use { output ->
            OutputStreamWriter(output, StandardCharsets.UTF_8).use { writer ->
                // UTF-8 byte order mark
                writer.write("\uFEFF")
                writer.write(csv)
            }
        } ?: throw IllegalStateException("Не удалось записать файл")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Clearing first means the update touches only IS_PENDING, not the name, type or path
            // set earlier.
            contentValues.clear()
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
            resolver.update(uri, contentValues, null, null)
        }
        return CsvExportResult(displayName = fileName, uri = uri)
    }

    private fun buildCsv(session: MeasurementSession): String {
        val sb = StringBuilder()
        // Joins cells with commas as given, so text values must go through csvCell at the call
        // site, while numbers are written unquoted.
        fun row(vararg cells: String) {
            sb.append(cells.joinToString(",")).append('\n')
        }
        row("name", csvCell(session.name))
        row("measurement_type", csvCell(kindLabel(session.kind)))
        row("step_mm", session.stepMm.toString())
        row("level_division_mm_per_m", session.levelDivisionMmPerM.toString())
        if (session.kind.isPlane) {
            row("grid_lines_horizontal", session.gridHorizontalLines.toString())
            row("grid_lines_vertical", session.gridVerticalLines.toString())
        }
        // Flatness rows appear only for plane kinds with at least one recorded point, and
        // runCatching turns a processor failure into simply omitting them.
        if (session.kind.isPlane && session.lines.any { it.points.isNotEmpty() }) {
            val plane = runCatching { PlaneHeightNetworkProcessor.process(session) }.getOrNull()
            if (plane != null) {
                row("flatness_mm", plane.flatnessMm.toString())
                row("flatness_max_plus_mm", plane.maxPlusDeviationMm.toString())
                row("flatness_max_minus_mm", plane.maxMinusDeviationMm.toString())
            }
        }
        row("")
        row("line_id", "line_label", "line_status", "point_index", "x_mm", "y_mm", "p_left", "p_right", "p_mean", "delta_z_mm", "z_mm", "deviation_mm")
        for (line in session.lines) {
            // A line without points still gets one row, padded with nine empty cells so every
            // table row has twelve columns.
            if (line.points.isEmpty()) {
                row(
                    csvCell(line.id),
                    csvCell(line.label),
                    csvCell(lineCsvStatus(line, session.activeLineId)),
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                )
                continue
            }
            // If processing throws, processed is null and the three computed columns stay empty
            // for every point of this line.
            val processed = runCatching {
                StraightnessLevelProcessor.process(
                    line = line,
                    stepMm = session.stepMm,
                    levelDivisionMmPerM = session.levelDivisionMmPerM,
                )
            }.getOrNull()
            for (point in line.points) {
                // Processed points are matched by an index one above the raw one, e.g. raw point 0
                // takes the processed entry with index 1, and no match leaves the cells blank.
                val level = processed?.points?.find { it.index == point.index + 1 }
                row(
                    csvCell(line.id),
                    csvCell(line.label),
                    csvCell(lineCsvStatus(line, session.activeLineId)),
                    point.index.toString(),
                    point.xMm.toString(),
                    point.yMm.toString(),
                    point.pLeft.toString(),
                    point.pRight.toString(),
                    point.pMean.toString(),
                    level?.deltaZMm?.toString() ?: "",
                    level?.zMm?.toString() ?: "",
                    level?.deviationMm?.toString() ?: "",
                )
            }
        }
        return sb.toString()
    }

    private fun csvCell(value: String): String {
        // Quotes only values containing a comma, double quote or newline, doubling inner quotes,
        // so a"b,c becomes "a""b,c".
        val needsQuote = value.any { it == ',' || it == '"' || it == '\n' }
        if (!needsQuote) return value
        return '"' + value.replace("\"", "\"\"") + '"'
    }

    private fun kindLabel(kind: MeasurementKind): String =
        when (kind) {
            MeasurementKind.STRAIGHT -> "straight"
            MeasurementKind.PLANE_GRID -> "plane_grid"
            MeasurementKind.PLANE_EDGE_DIAG -> "plane_edge_diag"
        }

    /**
     * The active line reports ACTIVE even when it has no points; otherwise the status depends only
     * on whether points exist.
     */
    private fun lineCsvStatus(line: MeasurementLine, activeLineId: String?): String =
        when {
            line.id == activeLineId -> "ACTIVE"
            line.points.isNotEmpty() -> "RECORDED"
            else -> "EMPTY"
        }
}
