/*
 * Turns CSV text into a MeasurementSession. parse reads "key,value" metadata lines until a row
 * starting with "line_id," appears and takes that row as a lowercased header. Each later row is
 * split with splitCsvLine and grouped by its first cell into a MutableLineBuilder. Point readings
 * come from p_left/p_right when both columns exist, and otherwise from p or the sixth cell. For
 * plane kinds with no grid metadata, the grid size is inferred from line ids, and the finished
 * session goes through MeasurementCoordinates.recalculate before it is returned.
 */
package ru.dortador.app.domain.export

import java.util.UUID
import ru.dortador.app.domain.model.AppLanguage
import ru.dortador.app.domain.model.GridLineCounts
import ru.dortador.app.domain.model.MeasurementKind
import ru.dortador.app.domain.model.MeasurementLine
import ru.dortador.app.domain.model.MeasurementPoint
import ru.dortador.app.domain.model.MeasurementSession
import ru.dortador.app.domain.scheme.MeasurementCoordinates

object MeasurementCsvImporter {

    /**
     * Commas split cells only outside quotes, and quote characters toggle the quoted state without
     * being kept, so x,"a,b",y gives [x, a,b, y]. Cells are not trimmed, a trailing comma gives a
     * final empty cell, and an empty line gives one empty cell.
     */
    private fun splitCsvLine(line: String): List<String> {
        val out = mutableListOf<String>()
        val sb = StringBuilder()
        var inQuotes = false
        var i = 0
        while (i < line.length) {
            val ch = line[i]
            when {
                ch == '"' -> {
                    // A doubled quote inside a quoted cell is an escaped quote
                    if (inQuotes && i + 1 < line.length && line[i + 1] == '"') {
                        sb.append('"')
                        i++
                    } else {
                        inQuotes = !inQuotes
                    }
                }
                ch == ',' && !inQuotes -> {
                    out.add(sb.toString())
                    sb.clear()
                }
                else -> sb.append(ch)
            }
            i++
        }
        out.add(sb.toString())
        return out
    }

    /**
     * Only metadata values pass through here; they are cut at the first comma without
     * splitCsvLine, so a quoted value such as "a,b" keeps its inner comma and loses only the outer
     * quotes.
     */
    private fun parseCsvCell(raw: String): String {
        var value = raw.trim()
        if (value.isNotEmpty() && value.first() == '"' && value.last() == '"') {
            value = value.substring(1, value.length - 1).replace("\"\"", "\"")
        }
        return value
    }

    fun parse(text: String): MeasurementSession {
        // The byte order mark is stripped before splitting, and blank lines are dropped, so
        // indexes count only non-empty lines.
        val lines = text.removePrefix("\uFEFF").lines().map { it.trim() }.filter { it.isNotEmpty() }
        var name = "imported"
        var stepMm = 100.0
        var levelDivisionMmPerM = 0.02
        var measurementKind: MeasurementKind = MeasurementKind.STRAIGHT
        var gridHorizontalLines = GridLineCounts.DEFAULT
        var gridVerticalLines = GridLineCounts.DEFAULT
        var hasGridInMeta = false
        var header: List<String> = emptyList()
        // Finding a header sets this to at least 1, so it stays 0 only when there is no header
        // row, which the check after the loop relies on.
        var dataStart = 0

        // Lines before the table header are "key,value" metadata
        for ((idx, line) in lines.withIndex()) {
            when {
                // The match on "line_id," is case-sensitive, although the header cells are
                // lowercased afterwards.
                line.startsWith("line_id,") -> {
                    header = splitCsvLine(line).map { it.lowercase() }
                    dataStart = idx + 1
                    break
                }
                line.contains(',') -> {
                    val comma = line.indexOf(',')
                    val key = line.substring(0, comma).trim()
                    val value = parseCsvCell(line.substring(comma + 1))
                    // Unknown keys are ignored, an unparsable number keeps the current value, and
                    // for a repeated key the last valid value wins.
                    when (key) {
                        "name" -> name = value
                        "step_mm" -> stepMm = value.toDoubleOrNull() ?: stepMm
                        "level_division_mm_per_m" -> levelDivisionMmPerM = value.toDoubleOrNull() ?: levelDivisionMmPerM
                        "measurement_type" -> measurementKind = parseKind(value)
                        "grid_lines_horizontal" -> {
                            gridHorizontalLines = value.toIntOrNull() ?: gridHorizontalLines
                            // The flag is set whenever the key is present, even if its value does
                            // not parse, and grid inference is then skipped.
                            hasGridInMeta = true
                        }
                        "grid_lines_vertical" -> {
                            gridVerticalLines = value.toIntOrNull() ?: gridVerticalLines
                            hasGridInMeta = true
                        }
                    }
                }
            }
        }

        if (dataStart == 0) throw IllegalStateException("Неверный формат CSV: нет таблицы точек")

        val hasLeftRight = header.contains("p_left")
        val hasRightCol = header.contains("p_right")
        // A "p" column counts only when "p_left" is absent; if p_left exists without p_right, no
        // branch matches and the sixth cell is used.
        val hasLegacyP = header.contains("p") && !hasLeftRight

        // Looks columns up by header name and returns null when the column is missing, the row is
        // too short or the cell is not numeric.
        fun colDouble(cols: List<String>, name: String): Double? {
            val i = header.indexOf(name)
            return if (i >= 0 && i < cols.size) cols[i].toDoubleOrNull() else null
        }

        fun parsePointColumns(
            cols: List<String>,
            pointIndex: Int,
            xMm: Double,
            yMm: Double,
        ): MeasurementPoint? {
            if (hasLeftRight && hasRightCol) {
                val pl = colDouble(cols, "p_left") ?: return null
                val pr = colDouble(cols, "p_right") ?: return null
                return MeasurementPoint(pointIndex, xMm, yMm, pl, pr)
            }
            if (hasLegacyP) {
                // If the "p" cell is not numeric, the sixth cell is tried instead.
                val p = colDouble(cols, "p") ?: cols.getOrNull(5)?.toDoubleOrNull() ?: return null
                return MeasurementPoint(pointIndex, xMm, yMm, p, p)
            }
            // Without a recognised header the reading is taken from the sixth column
            val p = cols.getOrNull(5)?.toDoubleOrNull() ?: return null
            return MeasurementPoint(pointIndex, xMm, yMm, p, p)
        }

        // A linked map keeps lines in the order their ids first appear.
        val builders = linkedMapOf<String, MutableLineBuilder>()
        for (i in dataStart until lines.size) {
            val cols = splitCsvLine(lines[i])
            // Rows with fewer than three cells are skipped and create no line.
            if (cols.size < 3) continue
            val lineId = cols[0]
            val lineLabel = cols.getOrElse(1) { lineId }
            // A builder is created even for rows that yield no point, so a line can end up empty;
            // its label comes from the first row seen for that id.
            val builder = builders.getOrPut(lineId) { MutableLineBuilder(lineId, lineLabel) }
            // The index and x are read from the fourth and fifth cells by position, while y is
            // looked up by header name and defaults to 0.
            if (cols.size >= 6 && cols[3].isNotBlank() && cols[4].isNotBlank()) {
                // A non-integer index falls back to the count of points already collected, so the
                // third accepted point gets 2.
                val pointIndex = cols[3].toIntOrNull() ?: builder.points.size
                val xMm = cols[4].toDoubleOrNull() ?: continue
                val yMm = colDouble(cols, "y_mm") ?: 0.0
                // Rows whose reading is missing or non-numeric are dropped without error.
                val point = parsePointColumns(cols, pointIndex, xMm, yMm) ?: continue
                builder.points.add(point)
            }
        }

        val lines_ = builders.values.map { it.build() }
        // At least one point in the whole file is required, and lines without points are still
        // kept in the session.
        if (lines_.isEmpty() || lines_.all { it.points.isEmpty() }) {
            throw IllegalStateException("В файле нет точек измерения")
        }
        if (measurementKind.isPlane) {
            if (!hasGridInMeta) {
                val grid = inferGridSize(lines_)
                gridHorizontalLines = grid.first
                gridVerticalLines = grid.second
            }
        }
        val session = MeasurementSession(
            id = UUID.randomUUID().toString(),
            name = name,
            kind = measurementKind,
            stepMm = stepMm,
            levelDivisionMmPerM = levelDivisionMmPerM,
            language = AppLanguage.RU,
            gridHorizontalLines = gridHorizontalLines.coerceIn(GridLineCounts.MIN, GridLineCounts.MAX),
            gridVerticalLines = gridVerticalLines.coerceIn(GridLineCounts.MIN, GridLineCounts.MAX),
            lines = lines_,
            activeLineId = lines_.firstOrNull { it.points.isNotEmpty() }?.id,
        )
        return MeasurementCoordinates.recalculate(session)
    }

    /**
     * The match ignores case, and an unknown or empty value falls back to STRAIGHT.
     */
    private fun parseKind(value: String): MeasurementKind = when (value.lowercase()) {
        "plane_grid" -> MeasurementKind.PLANE_GRID
        "plane_edge_diag" -> MeasurementKind.PLANE_EDGE_DIAG
        else -> MeasurementKind.STRAIGHT
    }

    // Grid size from the number of "H…" and "V…" lines, falling back to 3 when fewer than 2
    private fun inferGridSize(lines: List<MeasurementLine>): Pair<Int, Int> {
        // The prefix match is case-sensitive, so an id like "h1" is not counted.
        val horizontalLines = lines.count { it.id.startsWith("H") }.takeIf { it >= GridLineCounts.MIN } ?: GridLineCounts.DEFAULT
        val verticalLines = lines.count { it.id.startsWith("V") }.takeIf { it >= GridLineCounts.MIN } ?: GridLineCounts.DEFAULT
        return horizontalLines to verticalLines
    }

    /**
     * Collects the points of one line id during parsing. build sorts them by x, then y, then
     * index, so row order in the file does not matter, and duplicates are kept.
     */
    class MutableLineBuilder(
        val id: String,
        val label: String,
    ) {
        val points: MutableList<MeasurementPoint> = ArrayList()

        fun build(): MeasurementLine = MeasurementLine(
            id = id,
            label = label,
            points = points
                .sortedWith(compareBy({ it.xMm }, { it.yMm }, { it.index })),
        )
    }
}
