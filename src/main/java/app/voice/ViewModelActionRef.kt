/*
 * Maps an integer kind to one session or navigation action on a receiver, which must be the view
 * model for kinds 0 to 14 and a back-press dispatcher otherwise. Many kinds either call a single
 * view-model method or edit the ui state flow with a compare-and-set retry loop. That loop writes
 * a copy of the latest state and repeats when another writer replaced it between the read and the
 * write. Missing input, a missing session or a failed export is reported through postFeedback
 * rather than thrown.
 */
package app.voice

import androidx.activity.OnBackPressedDispatcher
import app.state.DortadorScreen
import app.util.ViewModelAction
import ru.dortador.app.domain.session.SessionEvent
import ru.dortador.app.domain.session.SessionFeedback
import ru.dortador.app.ui.DortadorViewModel

/** Actions bound to a receiver, selected by [kind]. */
class ViewModelActionRef(val kind: Int, val receiver: Any) : ViewModelAction {
    /**
     * Kinds 0 to 14 need a DortadorViewModel receiver, and any other kind needs an
     * OnBackPressedDispatcher.
     */
    override fun invoke() {
        when (kind) {
            1 -> (receiver as DortadorViewModel).dispatchEvent(SessionEvent.ResetLine)
            0 -> (receiver as DortadorViewModel).dispatchEvent(SessionEvent.UndoPoint)
            2 -> {
                val viewModel = receiver as DortadorViewModel
                val flow = viewModel.uiState
                // Both fields are trimmed, and a comma decimal separator becomes a dot, so " 12,5
                // " parses as 12.5. Text that still fails to parse, such as an empty field, yields
                // null.
                val left = flow.value.pointInputLeft.trim()
                val right = flow.value.pointInputRight.trim()
                val leftVal = left.replace(',', '.').toDoubleOrNull()
                val rightVal = right.replace(',', '.').toDoubleOrNull()
                // A point is added only when both readings parse. Otherwise an error asks for both
                // values and nothing is added.
                if (leftVal != null && rightVal != null) {
                    viewModel.addMeasuredPoint(leftVal, rightVal)
                } else {
                    viewModel.postFeedback(
                        SessionFeedback.Error("Введите левое и правое показание"),
                    )
                }
            }
            3 -> {
                val flow = (receiver as DortadorViewModel).uiState

                // compareAndSet succeeds only if the flow still holds old, so a concurrent update
                // is not overwritten. The loop reads again and retries until its write goes
                // through.
                while (true) {
                    val old = flow.value
                    if (flow.compareAndSet(old, old.copy(showLineFullyMeasuredDialog = false))) {
                        break
                    }
                }
            }
            4 -> {
                val viewModel = receiver as DortadorViewModel
                val flow = viewModel.uiState
                val session = flow.value.session
                // Export needs a session with at least one point. Each failing check posts its own
                // error and stops there.
                if (session == null) {
                    viewModel.postFeedback(
                        SessionFeedback.Error("Нет активной сессии"),
                    )
                } else if (!DortadorViewModel.hasAnyPoints(session)) {
                    viewModel.postFeedback(
                        SessionFeedback.Error("Нет точек для сохранения"),
                    )
                } else {
                    try {
                        // sessionExportedToCsv is set only after export returns. If export throws,
                        // the flag keeps its value and an error with the message or class name is
                        // posted.
                        val ref = viewModel.csvExporter.export(session)
                        while (true) {
                            val old = flow.value
                            if (flow.compareAndSet(old, old.copy(sessionExportedToCsv = true))) {
                                break
                            }
                        }
                        viewModel.postFeedback(
                            SessionFeedback.Info(
                                "Сохранено: ${ref.displayName} (Загрузки)",
                            ),
                        )
                    } catch (e: Exception) {
                        viewModel.postFeedback(
                            SessionFeedback.Error(
                                "Ошибка сохранения: ${e.message ?: e.javaClass.simpleName}",
                            ),
                        )
                    }
                }
            }
            5 -> {
                val viewModel = receiver as DortadorViewModel
                val session = viewModel.uiState.value.session
                if (session == null) {
                    viewModel.postFeedback(
                        SessionFeedback.Error("Нет активной сессии"),
                    )
                } else {
                    // Results are opened on a copy of the session with its comment removed, and
                    // Measure is given as the screen to return to.
                    viewModel.showResults(
                        session.copy(comment = null),
                        DortadorScreen.Measure,
                    )
                }
            }
            6 -> (receiver as DortadorViewModel).showManagementScreen()
            7 -> {
                val viewModel = receiver as DortadorViewModel
                val flow = viewModel.uiState
                // The return screen is read once, before the loop, so a retry keeps this value
                // while re-reading the rest of the state.
                val ret = flow.value.resultsReturnScreen

                while (true) {
                    val old = flow.value
                    // Leaving results also clears the profile session, profile line and
                    // straightness result in the same write.
                    if (flow.compareAndSet(
                            old,
                            old.copy(
                                screen = ret,
                                profileSession = null,
                                profileLineId = null,
                                straightnessResult = null,
                            ),
                        )
                    ) {
                        break
                    }
                }
            }
            8 -> (receiver as DortadorViewModel).showHelpScreen()
            9 -> {
                val viewModel = receiver as DortadorViewModel
                val flow = viewModel.uiState

                while (true) {
                    val old = flow.value
                    if (flow.compareAndSet(old, old.copy(screen = DortadorScreen.Results))) {
                        break
                    }
                }
            }
            10 -> (receiver as DortadorViewModel).showManagementScreen()
            11 -> (receiver as DortadorViewModel).showHelpScreen()
            12 -> {
                val viewModel = receiver as DortadorViewModel
                val flow = viewModel.uiState
                val session = flow.value.session
                // The confirm dialog is shown only when points would be lost. For example, a
                // session with points that has not been exported asks first, while no session, no
                // points or a finished export starts a new session at once.
                val showConfirm =
                    session != null &&
                        DortadorViewModel.hasAnyPoints(session) &&
                        !flow.value.sessionExportedToCsv

                if (showConfirm) {
                    while (true) {
                        val old = flow.value
                        if (flow.compareAndSet(old, old.copy(showNewSessionConfirmDialog = true))) {
                            break
                        }
                    }
                } else {
                    viewModel.startNewSession()
                }
            }
            // Unlike kind 12, this starts a new session without checking for points or export.
            13 -> (receiver as DortadorViewModel).startNewSession()
            14 -> {
                val viewModel = receiver as DortadorViewModel
                val flow = viewModel.uiState

                while (true) {
                    val old = flow.value
                    if (flow.compareAndSet(old, old.copy(showNewSessionConfirmDialog = false))) {
                        break
                    }
                }
            }
            else -> (receiver as OnBackPressedDispatcher).onBackPressed()
        }
    }
}
