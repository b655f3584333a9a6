/*
 * Builds default session names from a timestamp and the level division, and cleans names for use
 * as file names.
 */
package ru.dortador.app.domain.export

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object MeasurementNameGenerator {
    private val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    private val timeFormatter = DateTimeFormatter.ofPattern("HH-mm-ss")

    /**
     * Whole numbers lose their ".0", so 2.0 gives "2", while 0.02 stays "0.02".
     */
    fun formatDivision(value: Double): String =
        if (value == value.toLong().toDouble()) value.toLong().toString() else value.toString()

    fun generate(levelDivisionMmPerM: Double, at: LocalDateTime = LocalDateTime.now()): String {
        val div = formatDivision(levelDivisionMmPerM)
        // For example, a division of 0.02 at 14:05:09 gives the date followed by "-14-05-09-0.02".
        return "${at.format(dateFormatter)}-${at.format(timeFormatter)}-$div"
    }

    /**
     * Characters not allowed in file names and runs of whitespace become "-", and edge dashes are
     * then removed. So "  a b?  " becomes "a-b", and a name left empty becomes "measurement".
     */
    fun sanitizeFileName(name: String): String {
        val trimmed = name.trim()
        val replaced = trimmed
            .replace(Regex("[\\\\/:*?\"<>|]"), "-")
            .replace(Regex("\\s+"), "-")
        // Strip leading and trailing dashes
        var start = 0
        var end = replaced.length - 1
        while (start <= end && replaced[start] == '-') start++
        while (end >= start && replaced[end] == '-') end--
        return replaced.substring(start, end + 1).ifEmpty { "measurement" }
    }
}
