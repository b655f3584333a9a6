/*
 * Closed set of session commands: two carry name, kind, step, level division and grid line counts,
 * while the rest select, reset or edit lines and points.
 */
package ru.dortador.app.domain.session

import ru.dortador.app.domain.model.AppLanguage
import ru.dortador.app.domain.model.MeasurementKind

sealed interface SessionEvent {
    data class CreateSession(
        val name: String,
        val kind: MeasurementKind,
        val stepMm: Double,
        val levelDivisionMmPerM: Double,
        val language: AppLanguage,
        val gridHorizontalLines: Int,
        val gridVerticalLines: Int,
    ) : SessionEvent

    /**
     * Unlike CreateSession, this carries no language field.
     */
    data class UpdateSessionSettings(
        val name: String,
        val kind: MeasurementKind,
        val stepMm: Double,
        val levelDivisionMmPerM: Double,
        val gridHorizontalLines: Int,
        val gridVerticalLines: Int,
    ) : SessionEvent

    data class SelectLine(val lineId: String) : SessionEvent
    /**
     * Carries no data, so it is a single shared object instance.
     */
    data object ResetLine : SessionEvent
    data class AddPoint(val pLeft: Double, val pRight: Double) : SessionEvent
    data object UndoPoint : SessionEvent
}
