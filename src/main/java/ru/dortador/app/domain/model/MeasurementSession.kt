/*
 * Holds one measurement session's settings and lines, and resolves the selected and active line
 * ids to lines through one lookup by id, so an id matching no line yields null.
 */
package ru.dortador.app.domain.model

/**
 * Сессия измерений.
 */
data class MeasurementSession(
    val id: String,
    val name: String,
    val kind: MeasurementKind,
    val stepMm: Double,
    val levelDivisionMmPerM: Double,
    val language: AppLanguage = AppLanguage.RU,
    /** Число горизонтальных линий сетки плоскости. */
    val gridHorizontalLines: Int = GridLineCounts.DEFAULT,
    /** Число вертикальных линий сетки плоскости. */
    val gridVerticalLines: Int = GridLineCounts.DEFAULT,
    val lines: List<MeasurementLine>,
    val selectedLineId: String? = null,
    val activeLineId: String? = null,
    val comment: String? = null,
) {
    /**
     * A zero or negative step or division, a blank name or an empty line list makes the session
     * not ready; grid line counts are not checked.
     */
    val isReady: Boolean get() = name.isNotBlank() &&
            stepMm > 0 &&
            levelDivisionMmPerM > 0 &&
            lines.isNotEmpty()

    fun selectedLine(): MeasurementLine? = selectedLineId?.let { line(it) }

    /** Активная линия. */
    fun activeLine(): MeasurementLine? = activeLineId?.let { line(it) }

    /**
     * The first match wins, so if two lines share an id, the later one is never returned.
     */
    fun line(id: String): MeasurementLine? = lines.firstOrNull { it.id == id }
}
