/*
 * Saves the session settings through the view model and then moves the UI to the measure screen.
 * It reads the session only after a successful save. A missing session posts an error, and
 * otherwise one getAndUpdate switches the screen. For a STRAIGHT session, that same update points
 * both the selected and active line at its first line.
 */
package app.voice

import app.state.DortadorScreen
import kotlinx.coroutines.flow.getAndUpdate
import ru.dortador.app.domain.model.MeasurementKind
import ru.dortador.app.domain.session.SessionFeedback
import ru.dortador.app.ui.DortadorViewModel

/** Starts a session and, if that succeeds, opens the measure screen; a straight session gets its first line selected. */
internal fun DortadorViewModel.startSessionAndMeasure(
    name: String,
    kind: MeasurementKind,
    firstValue: Double,
    secondValue: Double,
    firstCount: Int,
    secondCount: Int,
) {
    // Nothing happens when saveSessionSettings returns false.
    if (saveSessionSettings(name, kind, firstValue, secondValue, firstCount, secondCount)) {
        // Read after the save, so the check sees whatever session is present once
        // saveSessionSettings has returned true.
        val session = uiState.value.session
        if (session == null) {
            postFeedback(SessionFeedback.Error("Сначала задайте параметры на экране «Управление»"))
        } else {
            uiState.getAndUpdate { state ->
                val lineId =
                    if (session.kind == MeasurementKind.STRAIGHT) session.lines.firstOrNull()?.id else null
                val selected =
                    when {
                        lineId == null -> session
                        // The existing session object is kept when both ids already match, so no
                        // copy is made.
                        session.selectedLineId == lineId && session.activeLineId == lineId -> session
                        else -> session.copy(selectedLineId = lineId, activeLineId = lineId)
                    }
                state.copy(screen = DortadorScreen.Measure, session = selected)
            }
        }
    }
}
