/*
 * Holds all screen state for a level-based measurement workflow in one `MutableStateFlow` of
 * `DortadorUiState`, and every public action changes it by copying that state. Session changes go
 * through `MeasurementSessionController.reduce` and then `applyResult`, which also rebuilds the
 * scheme from `SchemeTemplates.forSession`. Reading counts planned per line come from that
 * scheme's geometry and decide when a line, or all lines, count as complete. The voice loop is
 * driven by `showStatus`, which overwrites the pending announcements and bumps a listen token. The
 * results screen first stores a recalculated `profileSession` and then runs the straightness and
 * flatness processors on it. The companion parses spoken Russian numbers into doubles.
 */
package ru.dortador.app.ui

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.dortador.app.domain.export.MeasurementCsvExporter
import ru.dortador.app.domain.model.AppLanguage
import ru.dortador.app.domain.model.MeasurementKind
import ru.dortador.app.domain.model.MeasurementSession
import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor
import ru.dortador.app.domain.processing.StraightnessLevelProcessor
import ru.dortador.app.domain.scheme.MeasurementCoordinates
import ru.dortador.app.domain.scheme.MeasurementPlan
import ru.dortador.app.domain.scheme.PlaneSpans
import ru.dortador.app.domain.scheme.SchemeTemplates
import ru.dortador.app.domain.session.MeasurementSessionController
import ru.dortador.app.domain.session.SessionActionResult
import ru.dortador.app.domain.session.SessionEvent
import ru.dortador.app.domain.session.SessionFeedback
import app.speech.RecognizerEngine
import app.speech.RussianNumberParser
import app.state.DortadorScreen
import app.state.DortadorUiState
import app.state.VoiceRecognitionOutcome

/**
 * Состояние верхнего уровня Dortador: сессия измерений, голосовой ввод и расчёт результатов.
 */
class DortadorViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Every session change passes through `reduce`, which takes the current session (null before
     * one exists) and an event, and returns the new session and any feedback as a
     * `SessionActionResult`.
     */
    private val sessionController = MeasurementSessionController()
    val csvExporter = MeasurementCsvExporter(application)
    /**
     * Written only inside this class and through internal callers, either with `update` or by
     * whole assignment. Screens observe the read-only `uiStateFlow` below.
     */
    internal val uiState = MutableStateFlow(DortadorUiState())
    val uiStateFlow = uiState.asStateFlow()

    var voiceEnabled = false
    /**
     * Set by `selectVoice`. The default is the same name that the GOOGLE branch there assigns.
     */
    var voiceName: String = "Галя"

    fun saveSessionSettings(
        name: String,
        kind: MeasurementKind,
        stepMm: Double,
        levelDivisionMmPerM: Double,
        gridHorizontalLines: Int,
        gridVerticalLines: Int,
    ): Boolean {
        // With no session yet, a `CreateSession` event is sent with the language fixed to RU.
        // Otherwise `UpdateSessionSettings` is sent, and that event carries no language field.
        val current = uiState.value.session
        val result = if (current == null) {
            sessionController.reduce(
                null,
                SessionEvent.CreateSession(
                    name = name,
                    kind = kind,
                    stepMm = stepMm,
                    levelDivisionMmPerM = levelDivisionMmPerM,
                    language = AppLanguage.RU,
                    gridHorizontalLines = gridHorizontalLines,
                    gridVerticalLines = gridVerticalLines,
                ),
            )
        } else {
            sessionController.reduce(
                current,
                SessionEvent.UpdateSessionSettings(
                    name = name,
                    kind = kind,
                    stepMm = stepMm,
                    levelDivisionMmPerM = levelDivisionMmPerM,
                    gridHorizontalLines = gridHorizontalLines,
                    gridVerticalLines = gridVerticalLines,
                ),
            )
        }
        // This calls `applyResult` directly instead of `dispatchEvent`, so saving settings here
        // leaves `sessionExportedToCsv` as it was.
        applyResult(result)
        // Returns true both when the feedback is Info and when it is null. Only an Error result
        // reports failure.
        return result.feedback !is SessionFeedback.Error
    }

    fun selectVoice(engine: RecognizerEngine): VoiceRecognitionOutcome {
        // Each engine maps to a fixed spoken name, and the name is then shown in the status line.
        voiceName = when (engine) {
            RecognizerEngine.GOOGLE -> "Галя"
            RecognizerEngine.VOSK -> "Стёпа"
        }
        postFeedback(
        SessionFeedback.Info("Голос: ${voiceName}"),
        )
        // The prompt names the side the loop is waiting for: "слушаю право" when
        // `voiceAwaitingRight` is set, otherwise "слушаю лево". Passing true makes
        // `voiceSkipListenPromptOnce` true in `showStatus`.
        showStatus(
            message = if (uiState.value.voiceAwaitingRight) "слушаю право" else "слушаю лево",
            preserveVoiceSession = true,
        )
        // The engine is returned as `switchBackend`, so the caller learns which recognizer to
        // switch to while the loop keeps running.
        return VoiceRecognitionOutcome(continueLoop = true, switchBackend = engine)
    }

    fun finishLine(announcement: String?, pointAdded: Boolean): VoiceRecognitionOutcome {
        val session = uiState.value.session
        val activeLine = session?.activeLine()
        // When no point was added (the line was already full), the completion text is always
        // queued and voice input stops once pending announcements finish.
        if (!pointAdded) {
            uiState.update {
                it.copy(voiceStopAfterAnnouncements = true)
            }
            if (!announcement.isNullOrBlank()) {
                showStatus(
                    message = announcement,
                    followUp = "измерение линии завершено",
                    preserveVoiceSession = false,
                )
            } else {
                showStatus(
                    message = "измерение линии завершено",
                    preserveVoiceSession = false,
                )
            }
            return VoiceRecognitionOutcome(continueLoop = true)
        }

        // Past this point a point was added. The completion path is taken only when the active
        // line has geometry in the scheme and now holds at least its planned reading count.
        if (session != null && activeLine != null) {
            val scheme = uiState.value.scheme
            val geometry = scheme?.lines?.firstOrNull { it.lineId == activeLine.id }
            if (scheme != null && geometry != null && activeLine.points.size >= MeasurementPlan.plannedReadingCount(session, geometry, PlaneSpans.fromSession(session))) {
                // Линии без геометрии в схеме не мешают считать измерения завершёнными.
                val allMeasured = session.lines.all { currentLine ->
                    val currentGeometry = scheme.lines.firstOrNull { it.lineId == currentLine.id }
                    currentGeometry == null || currentLine.points.size >= MeasurementPlan.plannedReadingCount(session, currentGeometry, PlaneSpans.fromSession(session))
                }
                // Once the active line is full, voice input is set to stop after the queued
                // announcements, whether or not the other lines are done.
                uiState.update {
                    it.copy(voiceStopAfterAnnouncements = true)
                }
                if (allMeasured) {
                    // Both strings are non-blank, so the join always gives "измерение линии
                    // завершено. Все измерения завершены." as the follow-up to the point
                    // announcement.
                    val followUp = listOf("измерение линии завершено", "Все измерения завершены.")
                        .filterNot { it.isBlank() }
                        .joinToString(". ")
                    showStatus(
                        message = announcement,
                        followUp = if (followUp.isBlank()) null else followUp,
                        preserveVoiceSession = false,
                    )
                } else if (!announcement.isNullOrBlank()) {
                    showStatus(
                        message = announcement,
                        followUp = "измерение линии завершено",
                        preserveVoiceSession = false,
                    )
                } else {
                    showStatus(
                        message = "измерение линии завершено",
                        preserveVoiceSession = false,
                    )
                }
                return VoiceRecognitionOutcome(continueLoop = true)
            }
        }

        // When the line is not yet full, or has no session, line or geometry, only the
        // announcement is queued, and `voiceStopAfterAnnouncements` is left unchanged. Every path
        // of `finishLine` returns `continueLoop` = true.
        showStatus(
            message = announcement,
            preserveVoiceSession = false,
        )
        return VoiceRecognitionOutcome(continueLoop = true)
    }

    fun startNewSession() {
        // The whole state is replaced by defaults, which drops the session, scheme, results and
        // voice fields. Only `managementFormGeneration` carries over, raised by one (for example 3
        // becomes 4).
        uiState.value = DortadorUiState(
            screen = DortadorScreen.Management,
            managementFormGeneration = uiState.value.managementFormGeneration + 1,
        )
    }

    fun dispatchEvent(event: SessionEvent) {
        // The reducer result is applied first, so the checks below see the session after this
        // event.
        applyResult(sessionController.reduce(uiState.value.session, event))
        // The export flag is cleared in two cases. `CreateSession` always clears it. `AddPoint`,
        // `UndoPoint`, `ResetLine` and `UpdateSessionSettings` clear it only if the resulting
        // session still has at least one point. Any other event leaves it as it was. The check
        // ignores whether the reducer reported an error.
        if (event is SessionEvent.AddPoint || event == SessionEvent.UndoPoint || event == SessionEvent.ResetLine || event is SessionEvent.UpdateSessionSettings) {
            val hasMeasuredPoints = uiState.value.session?.let { hasAnyPoints(it) } == true
            if (!hasMeasuredPoints) return
        } else if (event !is SessionEvent.CreateSession) {
            return
        }
        uiState.update { it.copy(sessionExportedToCsv = false) }
    }

    fun showHelpScreen() {
        uiState.update { it.copy(screen = DortadorScreen.Help) }
    }

    fun showManagementScreen() {
        uiState.update { it.copy(screen = DortadorScreen.Management) }
    }

    fun selectLine(lineId: String) {
        // Goes through `dispatchEvent`. `SelectLine` is not one of the events that reset the CSV
        // export flag.
        dispatchEvent(SessionEvent.SelectLine(lineId))
    }

    fun updatePointInputLeft(value: String) {
        uiState.update { it.copy(pointInputLeft = value) }
    }

    fun updatePointInputRight(value: String) {
        uiState.update { it.copy(pointInputRight = value) }
    }

    /** Picks the results line (null is the whole surface) and recomputes the results for it. */
    fun selectProfileLine(lineId: String?) {
        uiState.update { it.copy(profileLineId = lineId) }
        // Runs after the update so that `recalculateResults` reads the new `profileLineId`.
        recalculateResults()
    }

    fun stopVoiceInput(): VoiceRecognitionOutcome {
        // An inactive loop reports that it should not continue. An active loop is stopped, its
        // voice fields reset, with no message queued.
        if (!uiState.value.voiceLoopActive) return VoiceRecognitionOutcome(continueLoop = false)
        voiceStoppedMessage()
        return VoiceRecognitionOutcome(continueLoop = false)
    }

    fun showResults(session: MeasurementSession, fromRecordingScreen: DortadorScreen) {
        // Coordinates are recalculated on the passed session, and the result is kept as
        // `profileSession`. The recording session in `uiState.session` is not replaced.
        val activeSession = MeasurementCoordinates.recalculate(session)
        // Plane sessions open on the whole surface (null line). Other kinds open on the first line
        // that has points, or on null if no line has any.
        val defaultProfileLineId = if (activeSession.kind.isPlane) {
            null
        } else {
            activeSession.lines.firstOrNull { it.points.isNotEmpty() }?.id
        }
        uiState.update {
            it.copy(
                screen = DortadorScreen.Results,
                profileSession = activeSession,
                profileLineId = defaultProfileLineId,
                resultsReturnScreen = fromRecordingScreen,
                statusMessage = "",
                isError = false,
            )
        }
        // This must run after the update above, because it reads profileSession and
        // profileLineId from the state.
        recalculateResults()
    }

    fun readTextFromUri(uri: Uri): String {
        // The whole content is read as UTF-8 text. A null stream from the resolver becomes an
        // `IllegalStateException`, and any exception from `openInputStream` or the read reaches
        // the caller. `use` closes the input stream on both paths.
        val contentResolver = getApplication<Application>().contentResolver
        val input = contentResolver.openInputStream(uri) ?: throw IllegalStateException("Не удалось открыть файл")
        return input.use {
            BufferedReader(InputStreamReader(it, StandardCharsets.UTF_8)).readText()
        }
    }

    fun addMeasuredPoint(leftValue: Double, rightValue: Double): Boolean {
        val session = uiState.value.session
        val activeLine = session?.activeLine()
        if (session != null && activeLine != null) {
            val scheme = uiState.value.scheme
            val geometry = scheme?.lines?.firstOrNull { it.lineId == activeLine.id }
            // Lines without geometry in the scheme skip the fullness check and are always
            // dispatched.
            if (geometry != null) {
                val requiredPointCount = MeasurementPlan.plannedReadingCount(session, geometry, PlaneSpans.fromSession(session))
                // For example, with a planned count of 5, a line holding 5 points is rejected with
                // the dialog and an error status, while a line holding 4 gets its fifth point.
                if (activeLine.points.size >= requiredPointCount) {
                    uiState.update {
                        it.copy(
                            showLineFullyMeasuredDialog = true,
                            statusMessage = "Линия ${activeLine.label} уже полностью измерена",
                            isError = true,
                        )
                    }
                    return false
                }
            }
        }
        // Past the guard, the point is dispatched and both input fields are cleared. The method
        // returns true even if the reducer answers with an Error, so true means "dispatched", not
        // "accepted".
        dispatchEvent(SessionEvent.AddPoint(leftValue, rightValue))
        uiState.update { it.copy(pointInputLeft = "", pointInputRight = "") }
        return true
    }

    fun recalculateResults() {
        // With no `profileSession` (before `showResults`), nothing is computed and the state is
        // left as is.
        val session = uiState.value.profileSession ?: return
        val flatnessResult = if (session.kind.isPlane) {
            // Flatness is computed only for plane kinds. Any exception from the network processor
            // becomes null here, so no error message is shown for it.
            runCatching { PlaneHeightNetworkProcessor.process(session) }.getOrNull()
        } else {
            null
        }
        val selectedLineId = uiState.value.profileLineId
        // This branch and the next one make the same update. In both, a null line id clears the
        // straightness profile and keeps only the flatness result.
        if (session.kind.isPlane && selectedLineId == null) {
            uiState.update {
                it.copy(
                    straightnessResult = null,
                    flatnessResult = flatnessResult,
                )
            }
            return
        }
        if (selectedLineId == null) {
            uiState.update {
                it.copy(
                    straightnessResult = null,
                    flatnessResult = flatnessResult,
                )
            }
            return
        }
        // An id that matches no line returns without any update, so the earlier straightness and
        // flatness values stay in the state.
        val line = session.line(selectedLineId) ?: return
        // Линия без измерений: профиль сбрасывается без сообщения об ошибке.
        if (line.points.isEmpty()) {
            uiState.update {
                it.copy(
                    straightnessResult = null,
                    flatnessResult = flatnessResult,
                )
            }
            return
        }
        try {
            // The profile is built from the line's readings, the session step in mm and the level
            // division in mm per m.
            val result = StraightnessLevelProcessor.process(
                line,
                session.stepMm,
                session.levelDivisionMmPerM,
            )
            uiState.update {
                it.copy(
                    straightnessResult = result,
                    flatnessResult = flatnessResult,
                )
            }
        } catch (error: Exception) {
            // The previous line's profile is cleared, so it is not shown for this one.
            uiState.update { it.copy(straightnessResult = null, flatnessResult = flatnessResult) }
            // The message falls back to the exception's simple class name when the exception
            // carries no message.
            showFeedback(SessionFeedback.Error("Расчёт: ${error.message ?: error.javaClass.simpleName}"))
        }
    }

    /**
     * Sets only the status text and the error flag from the feedback. Voice announcements and the
     * listen token are not touched.
     */
    internal fun postFeedback(feedback: SessionFeedback) {
        uiState.update {
            it.copy(
                statusMessage = when (feedback) {
                    is SessionFeedback.Info -> feedback.message
                    is SessionFeedback.Error -> feedback.message
                },
                isError = feedback is SessionFeedback.Error,
            )
        }
    }

    /**
     * Makes the same update as `postFeedback`. `recalculateResults` uses it to report calculation
     * errors.
     */
    internal fun showFeedback(feedback: SessionFeedback) {
        uiState.update {
            it.copy(
                statusMessage = when (feedback) {
                    is SessionFeedback.Info -> feedback.message
                    is SessionFeedback.Error -> feedback.message
                },
                isError = feedback is SessionFeedback.Error,
            )
        }
    }

    private fun applyResult(result: SessionActionResult) {
        // A result without a session keeps the current one, so an error result that returns no
        // session leaves the session unchanged.
        val activeSession = result.session ?: uiState.value.session
        // The scheme is rebuilt from the active session on every result, and it is null whenever
        // there is no session.
        val scheme = activeSession?.let(SchemeTemplates::forSession)
        val feedback = result.feedback
        // With null feedback, the old status text is kept but `isError` becomes false. For
        // example, an earlier Error message stays on screen and is no longer flagged as an error.
        uiState.update { current ->
            current.copy(
                session = activeSession,
                scheme = scheme,
                statusMessage = feedback?.let {
                    when (it) {
                        is SessionFeedback.Info -> it.message
                        is SessionFeedback.Error -> it.message
                    }
                } ?: current.statusMessage,
                isError = feedback is SessionFeedback.Error,
            )
        }
    }

    /**
     * Ставит голосовые реплики в очередь и перезапускает ожидание ввода.
     */
    internal fun showStatus(
        message: String? = null,
        followUp: String? = null,
        preserveVoiceSession: Boolean = false,
    ) {
        // The pending announcement and follow-up are overwritten, not appended, and a null message
        // clears the pending one. `voiceSkipListenPromptOnce` can only be switched on here, and it
        // goes back to false only in `voiceStoppedMessage`. Raising `voiceListenToken` makes the
        // new state differ from the old one even when the texts repeat, so `StateFlow` collectors
        // still receive it.
        uiState.update { current ->
            current.copy(
                voicePendingAnnouncement = message,
                voicePendingFollowUpAnnouncement = followUp,
                voiceSkipListenPromptOnce = preserveVoiceSession || current.voiceSkipListenPromptOnce,
                voiceListenToken = current.voiceListenToken + 1,
            )
        }
    }

    fun voiceStoppedMessage(): String {
        // An inactive loop is left untouched, and the empty string means nothing to report.
        if (!uiState.value.voiceLoopActive) return ""
        // Every voice field goes back to idle, and the token is raised so that listeners see the
        // stop. `voiceName` and the chosen backend are kept.
        uiState.update {
            it.copy(
                voiceLoopActive = false,
                voiceAwaitingRight = false,
                voicePendingLeft = null,
                voicePendingAnnouncement = null,
                voicePendingFollowUpAnnouncement = null,
                voiceStopAfterAnnouncements = false,
                voiceSkipListenPromptOnce = false,
                voiceListenToken = it.voiceListenToken + 1,
            )
        }
        return "Голосовой режим остановлен"
    }

    companion object {
        internal fun hasAnyPoints(session: MeasurementSession): Boolean {
            // Returns false both for a session with no lines and for one where every line is
            // empty.
            return session.lines.any { it.points.isNotEmpty() }
        }

        /** Подпись и число для озвучивания; знак минус произносится словом. */
        fun formatSignedValue(label: String, value: Double): String {
            // For example, the label "лево" with -2.0 gives "лево минус 2", and with 0.5 gives
            // "лево 0.5". A positive value gets no sign word.
            return "$label ${formatNumber(value).replace("-", "минус ")}"
        }

        /**
         * Разбирает произнесённый текст в список чисел: сначала словесные шаблоны с дробной частью,
         * затем разбор по словам, а если он ничего не дал — числа, записанные цифрами.
         */
        fun parseSpokenValues(text: String): List<Double> {
            // Normalizing lets the patterns below use only lowercase letters, "е", a dot as the
            // decimal mark, an ASCII hyphen and single spaces.
            val normalized = text
                .lowercase()
                .replace('ё', 'е')
                .replace(',', '.')
                .replace("[−–—]".toRegex(), "-")
                .replace("\\s+".toRegex(), " ")
                .trim()
            // Blank input, including whitespace only, returns an empty list before any pattern
            // runs.
            if (normalized.isBlank()) return emptyList()

            // Шаблоны проверяются по очереди; первый, давший значения, определяет результат.
            Regex("((?:плюс|минус)\\s+)?([а-я0-9 ]+?)\\s+цел(?:ая|ое|ых|ые)?\\s+([а-я0-9 ]+?)\\s+десят(?:ая|ых|ую|ые)?")
                .findAll(normalized)
                .mapNotNull { match ->
                    val sign = if (match.groupValues[1].startsWith("минус")) -1.0 else 1.0
                    // A match is dropped if either group fails to parse. Other matches of the same
                    // pattern are still kept. The sign comes only from a leading "минус", and
                    // "плюс" or no word gives +1.
                    val whole = RussianNumberParser.parseNumber(match.groupValues[2].trim()) ?: return@mapNotNull null
                    val tenths = RussianNumberParser.parseNumber(match.groupValues[3].trim()) ?: return@mapNotNull null
                    sign * (whole + tenths / 10.0)
                }
                .toList()
                .takeIf { it.isNotEmpty() }?.let { return it }
            // Whole and fraction are joined as text, not scaled. For example, a whole of 3 and a
            // fraction of 25 give "3.25", which is 3.25.
            Regex("((?:плюс|минус)\\s+)?([а-я0-9 ]+?)\\s+и\\s+([а-я0-9 ]+)")
                .findAll(normalized)
                .mapNotNull { match ->
                    val sign = if (match.groupValues[1].startsWith("минус")) -1.0 else 1.0
                    val whole = RussianNumberParser.parseNumber(match.groupValues[2].trim()) ?: return@mapNotNull null
                    val fraction = RussianNumberParser.parseNumber(match.groupValues[3].trim()) ?: return@mapNotNull null
                    "${formatNumber(whole)}.${formatNumber(fraction)}".toDoubleOrNull()?.let { sign * it }
                }
                .toList()
                .takeIf { it.isNotEmpty() }?.let { return it }
            // Catches a whole number said with "целых" alone. The lookahead rejects a match when
            // the next word is followed by a word starting with десят, сот or тысяч.
            Regex("((?:плюс|минус)\\s+)?([а-я0-9 ]+?)\\s+цел(?:ая|ое|ых|ые)?(?!\\s+[а-я0-9]+\\s+(?:десят|сот|тысяч))")
                .findAll(normalized)
                .mapNotNull { match ->
                    val sign = if (match.groupValues[1].startsWith("минус")) -1.0 else 1.0
                    RussianNumberParser.parseNumber(match.groupValues[2].trim())?.let { sign * it }
                }
                .toList()
                .takeIf { it.isNotEmpty() }?.let { return it }
            // Works like the "и" pattern, with "точка" or "запятая" as the separator. For example,
            // 7 and 5 give 7.5.
            Regex("((?:плюс|минус)\\s+)?([а-я0-9 ]+?)\\s+(?:точка|запятая)\\s+([а-я0-9 ]+)")
                .findAll(normalized)
                .mapNotNull { match ->
                    val sign = if (match.groupValues[1].startsWith("минус")) -1.0 else 1.0
                    val whole = RussianNumberParser.parseNumber(match.groupValues[2].trim()) ?: return@mapNotNull null
                    val fraction = RussianNumberParser.parseNumber(match.groupValues[3].trim()) ?: return@mapNotNull null
                    "${formatNumber(whole)}.${formatNumber(fraction)}".toDoubleOrNull()?.let { sign * it }
                }
                .toList()
                .takeIf { it.isNotEmpty() }?.let { return it }
            Regex("((?:плюс|минус)\\s+)?([а-я0-9 ]+?)\\s+с\\s+половиной")
                .findAll(normalized)
                .mapNotNull { match ->
                    val sign = if (match.groupValues[1].startsWith("минус")) -1.0 else 1.0
                    // The half is added before the sign is applied, so "минус" with 2 gives -(2 +
                    // 0.5) = -2.5.
                    RussianNumberParser.parseNumber(match.groupValues[2].trim())?.let { sign * (it + 0.5) }
                }
                .toList()
                .takeIf { it.isNotEmpty() }?.let { return it }

            // The word-by-word fallback sees only tokens that survive punctuation stripping and
            // are not in `markerWords`.
            val tokens = normalized
                .split("\\s+".toRegex())
                .map { with(RussianNumberParser) { it.stripPunctuation() } }
                .filter { it.isNotBlank() && it !in RussianNumberParser.markerWords }
            val values = mutableListOf<Double>()
            var index = 0
            // Знак действует до ближайшего распознанного числа.
            var sign = 1.0
            while (index < tokens.size) {
                // Words for "whole" are skipped. A sign word sets the sign for the next number and
                // is then consumed.
                when (val token = tokens[index]) {
                    "целая", "целое", "целые", "целых" -> index += 1
                    "+", "плюс" -> {
                        sign = 1.0
                        index += 1
                    }
                    "-", "минус" -> {
                        sign = -1.0
                        index += 1
                    }
                    else -> {
                        val signedToken = when {
                            // A sign attached to the token, as in "-5", is applied to the rest of
                            // the token. If the rest does not parse, the token falls through to
                            // window matching unchanged.
                            token.startsWith("-") && token.length > 1 -> -1.0 to token.drop(1)
                            token.startsWith("+") && token.length > 1 -> 1.0 to token.drop(1)
                            else -> null
                        }
                        if (signedToken != null) {
                            val value = RussianNumberParser.parseNumber(signedToken.second)
                            if (value != null) {
                                values += signedToken.first * value
                                index += 1
                                // The sign is reset after each stored value, so it never carries
                                // over to the following number.
                                sign = 1.0
                                continue
                            }
                        }
                        // Tries windows of 4, 3, 2 and then 1 tokens from the current index, and
                        // the widest window that parses wins. For example, with 3 tokens left,
                        // width 4 is skipped and 3 is tried first.
                        val match = (4 downTo 1).firstNotNullOfOrNull { width ->
                            if (index + width > tokens.size) return@firstNotNullOfOrNull null
                            RussianNumberParser.parseNumber(tokens.subList(index, index + width).joinToString(" "))
                                ?.let { value -> value to width }
                        }
                        if (match == null) {
                            // A token that parses in no window is skipped without changing the
                            // sign.
                            index += 1
                        } else {
                            values += match.first * sign
                            index += match.second
                            sign = 1.0
                        }
                    }
                }
            }
            // Only when the word-by-word pass finds nothing are numbers written with digits
            // searched for.
            if (values.isNotEmpty()) return values

            // Числа цифрами: словесный знак перед цифрой превращается в символ.
            val explicitSignPrefix = normalized.replace("(?<!\\d)минус\\s*(?=\\d)".toRegex(), "-")
            val signPrefix = explicitSignPrefix.replace("(?<!\\d)плюс\\s*(?=\\d)".toRegex(), "+")
            // Removes spaces between a sign and a digit, so "- 3" becomes "-3" and the regex below
            // reads it as one signed value.
            val compactPrefix = signPrefix
                .replace("-\\s+(?=\\d)".toRegex(), "-")
                .replace("\\+\\s+(?=\\d)".toRegex(), "+")
            // Each run of digits, with an optional dotted fraction and sign, becomes one value.
            // For example, "-3" and "4.25" give -3.0 and 4.25, in the order they appear.
            return Regex("[-+]?\\d+(?:\\.\\d+)?")
                .findAll(compactPrefix)
                .map { it.value.toDouble() }
                .toList()
        }

        fun normalizeText(text: String): String {
            // Keeps only letters and single spaces. For example, "Ёлка, 5!" goes through "елка,
            // 5!" and "елка   " and ends as "елка", so digits are removed as well.
            return text
                .trim()
                .lowercase()
                .replace('ё', 'е')
                .replace("[^\\p{L}\\s]+".toRegex(), " ")
                .replace("\\s+".toRegex(), " ")
                .trim()
        }

        internal fun formatNumber(value: Double): String {
            // A whole value is printed without ".0", so 3.0 gives "3" and 2.5 gives "2.5".
            // `parseSpokenValues` relies on this when it joins whole and fraction parts as text.
            return if (value == value.toLong().toDouble()) value.toLong().toString() else value.toString()
        }
    }
}
