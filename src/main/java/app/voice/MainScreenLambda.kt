package app.voice

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.runtime.collectAsState
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import app.setup.ManagementScreen
import app.speech.SpeechEngine
import app.speech.SpeechService2
import app.state.ScreenDestination
import app.state.SetupFormState
import app.ui.help.HelpScreen
import app.ui.measure.MeasurementScreen
import app.ui.results.ResultsScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.dortador.app.domain.scheme.PlanePositionCalculator
import ru.dortador.app.ui.DortadorViewModel

object MainScreenLambda {

    internal fun readFlag(state: State<Boolean>): Boolean = state.value

    internal suspend fun invokeWithState(state: MutableState<SpeechService2?>, text: String, uid: String): Boolean {
        // Returns false without speaking when the service has been disposed or not yet created.
        val s = state.value ?: return false
        return s.speak(text, uid)
    }

    // Starts a new voice listening round and clears the previous voice input.
    internal fun bumpCounter(model: DortadorViewModel) {
        // The whole reset happens in one update, so observers never see a new token together with
        // stale readings.
        model.uiState.update {
            it.copy(
                voiceInputActive = true,
                voiceListeningRight = false,
                pendingLeftReading = null,
                pendingRightReading = null,
                lastVoiceText = null,
                voiceConfirmPending = false,
                voiceErrorShown = false,
                voiceListenToken = it.voiceListenToken + 1,
            )
        }
    }

    internal fun stopMeasurement(model: DortadorViewModel, scope: CoroutineScope, recognizer: MutableState<SpeechEngine?>, tts: MutableState<SpeechService2?>) {
        // The stop message is taken before the recognizer and speech are cancelled.
        val message = model.voiceStoppedMessage()
        recognizer.value?.cancel()
        tts.value?.let { service ->
            service.synthesizer?.let { synthesizer ->
                synthesizer.textToSpeech.stop()
                // The pending utterance's callback is told it did not finish (false), then
                // detached so this field cannot invoke it a second time.
                synthesizer.onDone?.invoke(false)
                synthesizer.onDone = null
            }
            // Queued fallback speech is dropped too, so nothing from the stopped round is spoken
            // after the stop message.
            service.fallback.clear()
        }
        // A blank message means nothing is spoken; otherwise it is spoken asynchronously and
        // silently skipped if no speech service exists.
        if (message.isNotBlank()) {
            scope.launch { invokeWithState(tts, message, "stop") }
        }
    }

    @Composable
    fun Content() {
        val model = viewModel<DortadorViewModel>()
        val state by model.uiStateFlow.collectAsState()
        val scope = rememberCoroutineScope()

        val context = LocalContext.current
        val speechService = remember { mutableStateOf<SpeechService2?>(null) }
        val speechRecognizer = remember { mutableStateOf<SpeechEngine?>(null) }
        val continuousRecognitionActive = remember { mutableStateOf(false) }

        // The speech service and the recognizer are rebuilt whenever the context changes; on
        // dispose the state goes back to null so callers see no service.
        DisposableEffect(context) {
            speechService.value = SpeechService2(context)
            onDispose {
                speechService.value = null
            }
        }

        DisposableEffect(context) {
            val engine = SpeechEngine(context, model)
            speechRecognizer.value = engine
            onDispose {
                // The engine captured here is cancelled rather than whatever the state holds, and
                // queued fallback speech is cleared with it.
                engine.cancel()
                speechRecognizer.value = null
                speechService.value?.fallback?.clear()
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

        val openTextLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.OpenDocument(),
        ) { uri: Uri? ->
            uri?.let { model.readTextFromUri(it) }
        }

        val voiceActiveState = rememberUpdatedState(state.voiceInputActive)
        // Keyed on both the active flag and the listen token, so bumping the token restarts
        // listening even while voice input is already on. The flag is read through
        // rememberUpdatedState so a restarted effect checks the current value.
        LaunchedEffect(state.voiceInputActive, state.voiceListenToken) {
            if (!readFlag(voiceActiveState)) return@LaunchedEffect
            val recognizer = speechRecognizer.value ?: return@LaunchedEffect
            recognizer.listen(context) { text -> model.onVoiceResult(text) }
        }

        val screen = state.screen
        when (screen) {
            ScreenDestination.HELP -> {
                HelpScreen(
                    onBack = { model.navigateToResultsScreen() },
                    onManagement = { model.navigateToManagement() },
                )
            }

            ScreenDestination.RESULTS -> {
                ResultsScreen(
                    session = state.resultsSession,
                    profileLineId = state.profileLineId,
                    straightnessResult = state.straightnessResult,
                    flatnessResult = state.flatnessResult,
                    statusMessage = state.statusMessage,
                    isError = state.isError,
                    onSelectLine = { model.selectProfileLine(it) },
                    onFinishLine = {
                        openTextLauncher.launch(arrayOf("*/*"))
                    },
                    onBack = { model.backFromResults() },
                    onHelp = { model.navigateToHelp() },
                )
            }

            ScreenDestination.MEASURE -> {
                val measureSession = state.session
                val measureScheme = state.scheme
                // Without both a session and a scheme the measure screen renders nothing.
                if (measureSession == null || measureScheme == null) return
                val voiceStatus = if (!model.uiState.value.voiceInputActive) {
                    ""
                } else if (model.uiState.value.voiceListeningRight) {
                    "Слушаю правое показание"
                } else {
                    "Слушаю левое показание"
                }
                // Hint for the next reading: its index, target point and plane position.
                val hintSession = model.uiState.value.session
                val line = hintSession?.activeLine()
                val nextPointHint = if (hintSession != null && line != null) {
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
                    isVoiceActive = state.voiceInputActive,
                    voiceStatus = voiceStatus,
                    pointInputLeft = state.pointInputLeft,
                    pointInputRight = state.pointInputRight,
                    nextPointHint = nextPointHint,
                    onPointLeft = { model.updatePointInputLeft(it) },
                    onPointRight = { model.updatePointInputRight(it) },
                    onSelectLine = { model.selectLine(it) },
                    onUndo = { model.undoPoint() },
                    onReset = { model.resetLine() },
                    onSubmit = { model.submitPoint() },
                    onVoiceStart = {
                        if (state.voiceInputActive) {
                            // The start button toggles: pressing it while voice input is active
                            // stops it.
                            continuousRecognitionActive.value = false
                            stopMeasurement(model, scope, speechRecognizer, speechService)
                        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                            continuousRecognitionActive.value = true
                            bumpCounter(model)
                        } else {
                            // Without RECORD_AUDIO, the permission request is made first and
                            // listening begins in its result callback.
                            voicePermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                        }
                    },
                    onVoiceStop = { stopMeasurement(model, scope, speechRecognizer, speechService) },
                    onDismissLineFullyMeasured = { model.dismissLineFullyMeasuredDialog() },
                    onExport = {
                        model.exportCsv()
                    },
                    onResults = { model.openResultsFromMeasure() },
                    onManagement = { model.navigateToManagement() },
                )
            }

            ScreenDestination.MANAGEMENT -> {
                val setupSession = model.uiState.value.session
                ManagementScreen(
                    setup = if (setupSession == null) null else SetupFormState(
                        measurementName = setupSession.name,
                        kind = setupSession.kind,
                        stepMm = setupSession.stepMm.let { stepMm ->
                            if (stepMm == stepMm.toLong().toDouble()) stepMm.toLong().toString() else stepMm.toString()
                        },
                        levelDivisionMmPerM = setupSession.levelDivisionMmPerM.let { division ->
                            if (division == division.toLong().toDouble()) division.toLong().toString() else division.toString()
                        },
                        gridHorizontalLines = setupSession.gridHorizontalLines.toString(),
                        gridVerticalLines = setupSession.gridVerticalLines.toString(),
                    ),
                    hasSession = state.session != null,
                    hasMeasurements = model.uiState.value.session?.let { DortadorViewModel.hasMeasuredPoints(it) } == true,
                    showNewSessionDialog = state.showNewSessionDialog,
                    formKey = state.setupFormKey,
                    onApplySetupAndGoToMeasure = model::applySetupAndGoToMeasure,
                    onApplySetup = model::applySetupOnly,
                    onHelp = { model.navigateToHelp() },
                    onNewSession = { model.requestNewSession() },
                    onConfirmNewSession = { model.confirmNewSession() },
                    onDismissNewSession = { model.dismissNewSessionDialog() },
                )
            }
        }
    }
}
