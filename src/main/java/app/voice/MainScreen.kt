/*
 * Renders one of four screens, chosen by the view model's UI state, and runs the voice input loop.
 * Content owns two holders, one for speech output and one for the recognizer. Disposable effects
 * fill them when Content enters the composition and empty them when it leaves. The helper
 * functions take these holders as parameters, so effects and button lambdas act on the same
 * instances. A listening round is driven by voiceLoopActive and voiceListenToken: bumpCounter
 * resets the voice fields and raises the token, which restarts the effect running
 * VoiceCommandProcessor. stopVoice cancels recognition and speech, then announces the stop.
 */
package app.voice

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import app.setup.ManagementScreen
import app.speech.SpeechEngine
import app.speech.SpeechOutput
import app.state.DortadorScreen
import app.state.SetupFormState
import app.ui.help.HelpScreen
import app.ui.measure.MeasurementScreen
import app.ui.results.ResultsScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.dortador.app.domain.scheme.PlanePositionCalculator
import ru.dortador.app.ui.DortadorViewModel

object MainScreen {

    /**
     * A plain read of State.value inside a coroutine subscribes to nothing, so it returns the
     * latest value without restarting the effect that calls it.
     */
    internal fun readFlag(state: State<Boolean>): Boolean = state.value

    /**
     * The holder is read when this runs, not when the caller launched the coroutine, so a service
     * swapped or disposed in between is seen; otherwise the result is whatever speak returns.
     */
    internal suspend fun invokeWithState(state: MutableState<SpeechOutput?>, text: String, uid: String): Boolean {
        // Returns false without speaking when the service has been disposed or not yet created.
        val s = state.value ?: return false
        return s.speak(text, uid)
    }

    // Starts a new voice listening round and clears the previous voice input.
    internal fun bumpCounter(model: DortadorViewModel) {
        // The whole reset happens in one update, so observers never see a new token together with
        // stale readings.
        model.uiState.update {
            // MutableStateFlow.update reruns this lambda if another writer got in first, so the
            // increment always builds on the value being replaced: token 4 becomes 5, and two
            // racing bumps end at 6.
            it.copy(
                voiceLoopActive = true,
                voiceAwaitingRight = false,
                voicePendingLeft = null,
                voicePendingAnnouncement = null,
                voicePendingFollowUpAnnouncement = null,
                voiceStopAfterAnnouncements = false,
                voiceSkipListenPromptOnce = false,
                voiceListenToken = it.voiceListenToken + 1,
            )
        }
    }

    /**
     * Only the holders' current contents are touched: a null recognizer, service, synthesizer or
     * listener is skipped, so a call before the effects run or after disposal only tries to speak
     * the message.
     */
    internal fun stopVoice(model: DortadorViewModel, scope: CoroutineScope, recognizer: MutableState<SpeechEngine?>, tts: MutableState<SpeechOutput?>) {
        // The stop message is taken before the recognizer and speech are cancelled.
        val message = model.voiceStoppedMessage()
        recognizer.value?.cancel()
        // The engine is stopped before the pending listener is told, so that callback runs with
        // speech already halted.
        tts.value?.let { service ->
            service.tts?.let { synthesizer ->
                synthesizer.tts.stop()
                // The pending utterance's callback is told it did not finish (false), then
                // detached so this field cannot invoke it a second time.
                synthesizer.listener?.invoke(false)
                synthesizer.listener = null
            }
            // Queued fallback speech is dropped too, so nothing from the stopped round is spoken
            // after the stop message.
            service.fallback.stopPlayback()
        }
        // A blank message means nothing is spoken; otherwise it is spoken asynchronously and
        // silently skipped if no speech service exists.
        if (message.isNotBlank()) {
            // Launched after the stop calls above, so the message, tagged voice-stop, is queued
            // once the old speech is halted and is not cut off by them.
            scope.launch { invokeWithState(tts, message, "voice-stop") }
        }
    }

    @Composable
    fun Content() {
        // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so the same
        // model and its state outlive recomposition.
        val model = viewModel<DortadorViewModel>()
        // The State object is kept as well as its delegated value, because VoiceCommandProcessor
        // receives the State and can read values newer than this composition's.
        val uiState = model.uiStateFlow.collectAsState()
        val state by uiState
        // Coroutines launched from this scope, such as the stop announcement, are cancelled when
        // Content leaves the composition.
        val scope = rememberCoroutineScope()

        val context = LocalContext.current
        // Both holders are remembered across recompositions and stay null until the effects below
        // fill them, so every reader has to allow for null.
        val speechService = remember { mutableStateOf<SpeechOutput?>(null) }
        val speechRecognizer = remember { mutableStateOf<SpeechEngine?>(null) }
        val continuousRecognitionActive = remember { mutableStateOf(false) }

        // The speech service and the recognizer are rebuilt whenever the context changes; on
        // dispose the service's text-to-speech engine is shut down and the state goes back to
        // null so callers see no service.
        DisposableEffect(context) {
            // Effects run in declaration order, so the service already exists when the recognizer
            // effect below hands this holder to SpeechRecognizerEffect.
            speechService.value = SpeechOutput(context)
            onDispose {
                speechService.value?.tts?.tts?.shutdown()
                speechService.value = null
            }
        }

        DisposableEffect(context) {
            // The recognizer setup runs with this effect scope, and its result must be a
            // DisposableEffectResult or the cast throws ClassCastException.
            val engine = SpeechRecognizerEffect(context, model, speechRecognizer, speechService).invoke(this) as DisposableEffectResult
            onDispose {
                // The engine captured here is cancelled rather than whatever the state holds, and
                // queued fallback speech is cleared with it.
                engine.dispose()
                speechService.value?.fallback?.stopPlayback()
            }
        }

        val voicePermissionLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.RequestPermission(),
        ) { granted: Boolean ->
            continuousRecognitionActive.value = granted
            // Listening only starts when the microphone permission is granted; a denial leaves
            // continuous recognition off.
            if (granted) bumpCounter(model)
        }

        // The picker returns null when the user cancels, and then nothing happens; a chosen
        // document is passed on together with the view model.
        val openTextLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.OpenDocument(),
        ) { uri: Uri? ->
            uri?.let { MeasurementLambda(0, model).invoke(it) }
        }

        val voiceActiveState = rememberUpdatedState(state.voiceLoopActive)
        // Keyed on both the active flag and the listen token, so bumping the token restarts
        // listening even while voice input is already on. The flag is read through
        // rememberUpdatedState so a restarted effect checks the current value.
        LaunchedEffect(state.voiceLoopActive, state.voiceListenToken) {
            if (!readFlag(voiceActiveState)) return@LaunchedEffect
            // The holder is not an effect key, so a recognizer created later starts no listening
            // until the flag or the token changes again.
            val recognizer = speechRecognizer.value ?: return@LaunchedEffect
            // A change in either key cancels the running processor coroutine before starting a new
            // one, which is how bumpCounter restarts a round already in progress.
            VoiceCommandProcessor(model, uiState, speechService, speechRecognizer, context).process()
        }

        val screen = state.screen
        when (screen) {
            DortadorScreen.Help -> {
                HelpScreen(
                    onBack = ViewModelActionRef(9, model),
                    onForward = ViewModelActionRef(10, model),
                )
            }

            DortadorScreen.Results -> {
                // Loading a file opens the system document picker for any MIME type; its result
                // arrives in openTextLauncher.
                ResultsScreen(
                    session = state.profileSession,
                    selectedLineId = state.profileLineId,
                    result = state.straightnessResult,
                    planeResult = state.flatnessResult,
                    statusMessage = state.statusMessage,
                    isError = state.isError,
                    onSelectLine = { model.selectProfileLine(it) },
                    onLoadFile = {
                        openTextLauncher.launch(arrayOf("*/*"))
                    },
                    onBack = ViewModelActionRef(7, model),
                    onForward = ViewModelActionRef(8, model),
                )
            }

            DortadorScreen.Measure -> {
                val measureSession = state.session
                val measureScheme = state.scheme
                // Without both a session and a scheme the measure screen renders nothing.
                if (measureSession == null || measureScheme == null) return
                // Read from the flow's current value, not the collected state. Inactive voice
                // input gives an empty label, and active input waiting for the right reading gives
                // the right-reading prompt. Otherwise the left-reading prompt is shown.
                val voiceStatus = if (!model.uiState.value.voiceLoopActive) {
                    ""
                } else if (model.uiState.value.voiceAwaitingRight) {
                    "Слушаю правое показание"
                } else {
                    "Слушаю левое показание"
                }
                // Hint for the next reading: its index, target point and plane position.
                val hintSession = model.uiState.value.session
                // With no session or no active line, the hint is empty.
                val line = hintSession?.activeLine()
                val nextPointHint = if (hintSession != null && line != null) {
                    // A missing scheme, or no line with the same id, passes null geometry to the
                    // calculator.
                    val geometry = model.uiState.value.scheme?.lines?.firstOrNull { it.lineId == line.id }
                    // The next reading is numbered points.size + 1 and ends at point points.size +
                    // 2; with 3 readings recorded the hint reads "отсчёт 4 → точка 5". Coordinates
                    // are truncated toward zero to whole millimetres.
                    val position = PlanePositionCalculator.position(hintSession, line.id, geometry, line.points.size + 1)
                    "След.: отсчёт " + (line.points.size + 1) + " → точка " + (line.points.size + 2) +
                        ", X=" + position.xMm.toLong() + " Y=" + position.yMm.toLong() + " мм"
                } else {
                    ""
                }
                MeasurementScreen(
                    session = measureSession,
                    scheme = measureScheme,
                    statusMessage = state.statusMessage,
                    isError = state.isError,
                    showLineFullyMeasuredDialog = state.showLineFullyMeasuredDialog,
                    isVoiceActive = state.voiceLoopActive,
                    voiceStatus = voiceStatus,
                    pointInputLeft = state.pointInputLeft,
                    pointInputRight = state.pointInputRight,
                    nextPointHint = nextPointHint,
                    onPointLeft = { model.updatePointInputLeft(it) },
                    onPointRight = { model.updatePointInputRight(it) },
                    onSelectLine = { model.selectLine(it) },
                    onUndo = ViewModelActionRef(0, model),
                    onReset = ViewModelActionRef(1, model),
                    onSubmit = ViewModelActionRef(2, model),
                    onVoiceStart = {
                        if (state.voiceLoopActive) {
                            // The start button toggles: pressing it while voice input is active
                            // stops it.
                            continuousRecognitionActive.value = false
                            stopVoice(model, scope, speechRecognizer, speechService)
                        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                            // Permission already held: listening starts at once, by the same path
                            // a granted request takes in voicePermissionLauncher.
                            continuousRecognitionActive.value = true
                            bumpCounter(model)
                        } else {
                            // Without RECORD_AUDIO, the permission request is made first and
                            // listening begins in its result callback.
                            voicePermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                        }
                    },
                    onVoiceStop = { stopVoice(model, scope, speechRecognizer, speechService) },
                    onDismissLineFullyMeasured = ViewModelActionRef(3, model),
                    onExport = ViewModelActionRef(4, model),
                    onResults = ViewModelActionRef(5, model),
                    onManagement = ViewModelActionRef(6, model),
                )
            }

            DortadorScreen.Management -> {
                val setupSession = model.uiState.value.session
                // Whole numbers lose the trailing .0 in the form: stepMm 5.0 gives "5" and 2.5
                // gives "2.5". No session means no form data, and hasMeasurements is false when
                // there is no session.
                ManagementScreen(
                    setup = if (setupSession == null) null else SetupFormState(
                        name = setupSession.name,
                        kind = setupSession.kind,
                        stepText = setupSession.stepMm.let { stepMm ->
                            if (stepMm == stepMm.toLong().toDouble()) stepMm.toLong().toString() else stepMm.toString()
                        },
                        divisionText = setupSession.levelDivisionMmPerM.let { division ->
                            if (division == division.toLong().toDouble()) division.toLong().toString() else division.toString()
                        },
                        gridHorizontalText = setupSession.gridHorizontalLines.toString(),
                        gridVerticalText = setupSession.gridVerticalLines.toString(),
                    ),
                    hasSession = state.session != null,
                    hasMeasurements = model.uiState.value.session?.let { DortadorViewModel.hasAnyPoints(it) } == true,
                    showNewSessionDialog = state.showNewSessionConfirmDialog,
                    formKey = state.managementFormGeneration,
                    onApplySetupAndGoToMeasure = model::startSessionAndMeasure,
                    onApplySetup = model::saveSessionSettings,
                    onHelp = ViewModelActionRef(11, model),
                    onNewSession = ViewModelActionRef(12, model),
                    onConfirmNewSession = ViewModelActionRef(13, model),
                    onDismissNewSession = ViewModelActionRef(14, model),
                )
                // A form the session rules refuse stays here; its message shows over the form's foot.
                if (state.isError && state.statusMessage.isNotBlank()) {
                    // fillMaxSize with wrapContentHeight(Bottom) pins the snackbar to the bottom
                    // edge, navigationBarsPadding lifts it clear of the navigation bar, and 16 dp
                    // keeps it off the edges.
                    Snackbar(Modifier.fillMaxSize().wrapContentHeight(Alignment.Bottom).navigationBarsPadding().padding(16.dp)) {
                        Text(state.statusMessage)
                    }
                }
            }
        }
    }
}
