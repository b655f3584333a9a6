/*
 * Runs one pass of the voice input loop against DortadorViewModel, governed by the shared
 * voiceLoopActive flag in the UI state. A pass silences output and cancels the engine when the
 * loop is off, and ends input when microphone permission or a usable engine is missing. It then
 * speaks any pending announcement and follow-up, honours a one-shot stop request, optionally
 * speaks a listen prompt and waits for one recognized phrase. The phrase is matched in order
 * against stop words, undo words, an identity question, two backend-switch phrases and finally
 * numbers. Each branch yields a VoiceRecognitionOutcome whose backend switch and final
 * announcement are applied at the end.
 */
package app.voice

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.content.ContextCompat
import app.speech.FallbackSpeechEngine
import app.speech.RecognizerEngine
import app.speech.SpeechEngine
import app.speech.SpeechOutput
import app.state.DortadorUiState
import app.state.VoiceRecognitionOutcome
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.flow.getAndUpdate
import ru.dortador.app.domain.session.SessionEvent
import ru.dortador.app.domain.session.SessionFeedback
import ru.dortador.app.ui.DortadorViewModel

/** One voice-loop iteration: speak pending announcements, listen once, then act on the recognized text. */
internal class VoiceCommandProcessor(
    private val viewModel: DortadorViewModel,
    private val uiState: State<DortadorUiState>,
    private val recorderHolder: MutableState<SpeechOutput?>,
    private val engineHolder: MutableState<SpeechEngine?>,
    private val context: Context,
) {
    /**
     * Handles at most one recognized phrase per call, and returns early whenever voiceLoopActive
     * is found false after a speaking or listening step.
     */
    suspend fun process() {
        if (!uiState.value.voiceLoopActive) {
            recorderHolder.value?.let { service ->
                service.tts?.let { speaker ->
                    speaker.tts.stop()
                    // The TTS listener is told false and then cleared, so it cannot fire again for
                    // the stopped speech.
                    speaker.listener?.invoke(false)
                    speaker.listener = null
                }
                service.fallback.stopPlayback()
            }
            engineHolder.value?.cancel()
            return
        }
        // Without RECORD_AUDIO granted, input is ended through the view model instead of
        // listening.
        if (
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED
        ) {
            viewModel.stopVoiceInput()
            return
        }
        val engine = engineHolder.value
        // A missing or unavailable engine ends input the same way.
        if (engine == null || !engine.isAvailable()) {
            viewModel.stopVoiceInput()
            return
        }

        // Stays null on every early return; only the branches below set it, and the backend switch
        // and final announcement at the end read it.
        var loopOutcome: VoiceRecognitionOutcome? = null

        val announcement = viewModel.uiState.value.voicePendingAnnouncement
        if (announcement != null) {
            // The announcement is cleared before it is spoken so the next pass does not repeat it,
            // and the loop flag is read again afterwards because the state can change while
            // speaking.
            viewModel.uiState.getAndUpdate { it.copy(voicePendingAnnouncement = null) }
            MainScreen.invokeWithState(recorderHolder, announcement, "voice-announcement")
            if (!uiState.value.voiceLoopActive) {
                return
            }
        }

        val followUp = viewModel.uiState.value.voicePendingFollowUpAnnouncement
        if (followUp != null) {
            // The follow-up gets the same one-shot handling and is spoken after the main
            // announcement.
            viewModel.uiState.getAndUpdate { it.copy(voicePendingFollowUpAnnouncement = null) }
            MainScreen.invokeWithState(recorderHolder, followUp, "voice-followup")
            if (!uiState.value.voiceLoopActive) {
                return
            }
        }

        // A stop request takes effect only after both announcements have been spoken, and the flag
        // is consumed so it acts once.
        val stopAfterAnnouncements = viewModel.uiState.value.voiceStopAfterAnnouncements
        if (stopAfterAnnouncements) {
            viewModel.uiState.getAndUpdate { it.copy(voiceStopAfterAnnouncements = false) }
        }
        if (stopAfterAnnouncements) {
            // Resets every voice field in one update and raises voiceListenToken by one, for
            // example from 4 to 5, so the token differs from any value read before the stop.
            viewModel.uiState.getAndUpdate {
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
            return
        }

        // The skip flag suppresses the listen prompt for exactly one pass and is cleared here.
        val skipPrompt = viewModel.uiState.value.voiceSkipListenPromptOnce
        if (skipPrompt) {
            viewModel.uiState.getAndUpdate { it.copy(voiceSkipListenPromptOnce = false) }
        }
        if (!skipPrompt) {
            // The prompt names the expected side: right while a left value is pending, otherwise
            // left.
            val prompt = if (viewModel.uiState.value.voiceAwaitingRight) "слушаю право" else "слушаю лево"
            MainScreen.invokeWithState(recorderHolder, prompt, "voice-listen-prompt")
            if (!uiState.value.voiceLoopActive) {
                return
            }
        }

        // shouldContinue hands the engine the live loop flag while it waits for a phrase.
        val recognized =
            engine.awaitResult(
                shouldContinue = { uiState.value.voiceLoopActive },
            )

        if (!uiState.value.voiceLoopActive) {
            return
        }

        // A null or blank result ends voice input, and the outcome comes from stopVoiceInput.
        if (recognized.isNullOrBlank()) {
            loopOutcome = viewModel.stopVoiceInput()
        } else {
            if (!viewModel.uiState.value.voiceLoopActive) {
                return
            }
            // Every command check requires that no spoken numbers are parsed, so any phrase with
            // numbers is treated as a reading; the text is trimmed, lowercased with Locale.ROOT
            // and searched with a word-boundary pattern.
            val isStopCommand =
                DortadorViewModel.parseSpokenValues(recognized).isEmpty() &&
                    Pattern.compile("\\b(стоп|остановить|остановка|закрыть|выключить|прервать)\\b")
                        .matcher(recognized.trim().lowercase(Locale.ROOT))
                        .find()
            if (isStopCommand) {
                val stopMsg = viewModel.voiceStoppedMessage()
                viewModel.postFeedback(SessionFeedback.Info("Голосовой ввод остановлен"))
                // A blank stop message becomes a null announcement, so nothing is spoken at the
                // end even though the loop stops.
                loopOutcome = VoiceRecognitionOutcome(continueLoop = false, announcement = stopMsg.ifBlank { null })
            } else {
                // Undo targets the newest input: a pending left value first, then the last stored
                // point when both fields are empty, otherwise the filled but unsaved fields.
                val undoPendingDone =
                    DortadorViewModel.parseSpokenValues(recognized).isEmpty() &&
                        Pattern.compile("\\b(отмена|удали|удалить|отменить)\\b")
                            .matcher(recognized.trim().lowercase(Locale.ROOT))
                            .find()
                if (undoPendingDone) {
                    val current = viewModel.uiState.value
                    val pendingMsg =
                        when {
                            // Awaiting right means only a left value exists, so cancelling clears
                            // the fields and pending state without touching stored points.
                            current.voiceAwaitingRight -> {
                                viewModel.uiState.getAndUpdate {
                                    it.copy(
                                        pointInputLeft = "",
                                        pointInputRight = "",
                                        voiceAwaitingRight = false,
                                        voicePendingLeft = null,
                                    )
                                }
                                viewModel.postFeedback(SessionFeedback.Info("Голос: левое показание отменено"))
                                "лево отменено"
                            }
                            current.pointInputLeft.isBlank() && current.pointInputRight.isBlank() -> {
                                val session = current.session
                                // UndoPoint is dispatched only when the active line has points; a
                                // null session, no active line or an empty line gives the
                                // nothing-to-undo message.
                                if (session?.activeLine()?.points?.isNotEmpty() == true) {
                                    viewModel.dispatchEvent(SessionEvent.UndoPoint)
                                    viewModel.uiState.getAndUpdate {
                                        it.copy(
                                            pointInputLeft = "",
                                            pointInputRight = "",
                                            voiceAwaitingRight = false,
                                            voicePendingLeft = null,
                                        )
                                    }
                                    viewModel.postFeedback(SessionFeedback.Info("Голос: точка отменена"))
                                    "точка отменена"
                                } else {
                                    viewModel.postFeedback(SessionFeedback.Info("Голос: нечего отменять"))
                                    "нечего отменять"
                                }
                            }
                            else -> {
                                viewModel.uiState.getAndUpdate {
                                    it.copy(
                                        pointInputLeft = "",
                                        pointInputRight = "",
                                        voiceAwaitingRight = false,
                                        voicePendingLeft = null,
                                    )
                                }
                                viewModel.postFeedback(SessionFeedback.Info("Голос: показание отменено"))
                                "отменено"
                            }
                        }
                    viewModel.showStatus(pendingMsg)
                    // Every undo case keeps the loop running, and the chosen message is shown as
                    // status.
                    loopOutcome = VoiceRecognitionOutcome(continueLoop = true)
                } else {
                // The identity answer is the current voiceName, posted and shown, after which the
                // loop continues.
                val isIdentityQuestion =
                    DortadorViewModel.parseSpokenValues(recognized).isEmpty() &&
                        DortadorViewModel.normalizeText(recognized).let {
                            it.contains("как тебя зовут") ||
                                it.contains("как тебя звать") ||
                                it.contains("как вас зовут")
                        }
                if (isIdentityQuestion) {
                    viewModel.postFeedback(SessionFeedback.Info(viewModel.voiceName))
                    viewModel.showStatus(viewModel.voiceName)
                    loopOutcome = VoiceRecognitionOutcome(continueLoop = true)
                } else {
                // The switch phrases count only with voice enabled; selectVoice supplies the
                // outcome whose switchBackend is applied after the branches.
                if (viewModel.voiceEnabled && DortadorViewModel.parseSpokenValues(recognized).isEmpty() &&
                    DortadorViewModel.normalizeText(recognized).contains("позови степу")
                ) {
                    loopOutcome = viewModel.selectVoice(RecognizerEngine.VOSK)
                } else if (
                    viewModel.voiceEnabled && DortadorViewModel.parseSpokenValues(recognized).isEmpty() &&
                        DortadorViewModel.normalizeText(recognized).contains("позови галю")
                ) {
                    loopOutcome = viewModel.selectVoice(RecognizerEngine.GOOGLE)
                } else {
                val spoken = DortadorViewModel.parseSpokenValues(recognized)
                if (spoken.isNotEmpty()) {
                    val current = viewModel.uiState.value
                    // Two or more numbers form a full point from the first two, and extra values
                    // are ignored; for example 12 and -3 fill both fields and add a point with
                    // left 12 and right -3.
                    if (spoken.size >= 2) {
                        val left = spoken[0]
                        val right = spoken[1]
                        viewModel.uiState.getAndUpdate {
                            it.copy(
                                pointInputLeft = DortadorViewModel.formatNumber(left),
                                pointInputRight = DortadorViewModel.formatNumber(right),
                                voiceAwaitingRight = false,
                                voicePendingLeft = null,
                            )
                        }
                        // finishLine receives a spoken summary of both sides plus the add result,
                        // and its outcome decides whether the loop goes on.
                        val added = viewModel.addMeasuredPoint(left, right)
                        loopOutcome =
                            viewModel.finishLine(
                                "${DortadorViewModel.formatSignedValue("лево", left)}, " +
                                    DortadorViewModel.formatSignedValue("право", right),
                                added,
                            )
                    } else {
                        val value = spoken.first()
                        // A single number is taken as left unless a left value is already pending,
                        // in which case it completes the point as right.
                        if (!current.voiceAwaitingRight) {
                            viewModel.uiState.getAndUpdate {
                                it.copy(
                                    pointInputLeft = DortadorViewModel.formatNumber(value),
                                    voiceAwaitingRight = true,
                                    voicePendingLeft = value,
                                )
                            }
                            viewModel.postFeedback(SessionFeedback.Info("Голос Лево: ${DortadorViewModel.formatNumber(value)}"))
                            viewModel.showStatus(DortadorViewModel.formatSignedValue("лево", value))
                            loopOutcome = VoiceRecognitionOutcome(continueLoop = true)
                        } else {
                            val left = current.voicePendingLeft
                            // Awaiting right with no stored left value resets to waiting for left,
                            // and no point is added.
                            if (left == null) {
                                viewModel.uiState.getAndUpdate { it.copy(voiceAwaitingRight = false) }
                                viewModel.showStatus()
                                loopOutcome = VoiceRecognitionOutcome(continueLoop = true)
                            } else {
                                viewModel.uiState.getAndUpdate {
                                    it.copy(
                                        pointInputRight = DortadorViewModel.formatNumber(value),
                                        voiceAwaitingRight = false,
                                        voicePendingLeft = null,
                                    )
                                }
                                val added = viewModel.addMeasuredPoint(left, value)
                                loopOutcome =
                                    viewModel.finishLine(
                                        DortadorViewModel.formatSignedValue("право", value),
                                        added,
                                    )
                            }
                        }
                    }
                } else {
                    // Text that matches no command and holds no numbers posts an error and keeps
                    // listening.
                    viewModel.postFeedback(SessionFeedback.Error("Голос: не удалось распознать число"))
                    viewModel.showStatus()
                    loopOutcome = VoiceRecognitionOutcome(continueLoop = true)
                }
                }
                }
                }
            }
        }

        // The requested backend is applied only when the holder holds a FallbackSpeechEngine whose
        // system can recognize; otherwise the request is dropped.
        loopOutcome?.switchBackend?.let { switchBackend ->
            val fallback = engineHolder.value as? FallbackSpeechEngine
            if (fallback != null && fallback.systemCanRecognize) {
                // Switch only when the requested backend can actually be used.
                val available =
                    when (switchBackend) {
                        RecognizerEngine.GOOGLE -> fallback.primary.available
                        RecognizerEngine.VOSK -> fallback.fallback.isAvailable()
                    }
                if (available) {
                    fallback.preferredEngine = switchBackend
                    viewModel.voiceName = (engineHolder.value as SpeechEngine).voiceName
                    // googleServicesMissing is set true exactly when VOSK becomes the preferred
                    // engine and false for GOOGLE.
                    recorderHolder.value?.googleServicesMissing =
                        switchBackend == RecognizerEngine.VOSK
                }
            }
        }
        val outcome = loopOutcome
        // Only an outcome that ends the loop speaks its announcement, after any backend switch
        // above.
        if (outcome != null && !outcome.continueLoop) {
            outcome.announcement?.let { MainScreen.invokeWithState(recorderHolder, it, "voice-final") }
        }
    }
}
