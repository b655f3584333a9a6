/*
 * Holds the whole screen state as one immutable value: the screen shown, the current session and
 * scheme, dialog flags, voice-loop progress, status text, typed point input and the latest
 * straightness or flatness result. Every field has a default, so a plain constructor call gives
 * the starting state.
 */
package app.state

import ru.dortador.app.domain.model.MeasurementSession
import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor
import ru.dortador.app.domain.processing.StraightnessLevelProcessor
import ru.dortador.app.domain.scheme.SchemeTemplate

/**
 * The point inputs stay raw strings, so empty or unparsable text is kept exactly as typed. Both
 * Int counters start at 0, and every nullable field starts as null.
 */
data class DortadorUiState(
    val screen: DortadorScreen = DortadorScreen.Management,
    val session: MeasurementSession? = null,
    val scheme: SchemeTemplate? = null,
    val profileSession: MeasurementSession? = null,
    val profileLineId: String? = null,
    val resultsReturnScreen: DortadorScreen = DortadorScreen.Management,
    val sessionExportedToCsv: Boolean = false,
    val showNewSessionConfirmDialog: Boolean = false,
    val showLineFullyMeasuredDialog: Boolean = false,
    /** True while the voice loop is active. */
    val voiceLoopActive: Boolean = false,
    val voiceAwaitingRight: Boolean = false,
    val voicePendingLeft: Double? = null,
    val voicePendingAnnouncement: String? = null,
    val voicePendingFollowUpAnnouncement: String? = null,
    /** Speak the pending announcements, then stop the loop instead of listening again. */
    val voiceStopAfterAnnouncements: Boolean = false,
    /** One-shot: skip the listen prompt once. */
    val voiceSkipListenPromptOnce: Boolean = false,
    val voiceListenToken: Int = 0,
    val managementFormGeneration: Int = 0,
    val statusMessage: String = "",
    val isError: Boolean = false,
    val pointInputLeft: String = "",
    val pointInputRight: String = "",
    val straightnessResult: StraightnessLevelProcessor.Result? = null,
    val flatnessResult: PlaneHeightNetworkProcessor.Result? = null,
)
