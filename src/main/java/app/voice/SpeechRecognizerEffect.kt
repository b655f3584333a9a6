/*
 * Builds a speech engine that prefers the system recognizer and falls back to a Vosk engine. It
 * publishes the engine to the Compose state and the view model, then returns a disposer holding
 * the engine and the state.
 */
package app.voice

import android.content.Context
import androidx.compose.runtime.MutableState
import app.speech.SpeechEngine
import app.speech.SpeechOutput
import app.util.Callback1
import ru.dortador.app.ui.DortadorViewModel

/** DisposableEffect body: builds the speech engine and publishes it to the state and the view model. */
class SpeechRecognizerEffect(val context: Context, val viewModel: DortadorViewModel, val recognizerState: MutableState<SpeechEngine?>, val textState: MutableState<SpeechOutput?>) : Callback1 {
    override fun invoke(disposable: Any?): Any? {
        val ctx = context.applicationContext
        // When the device reports no recognition service, the system engine is still built, but
        // with a null recognizer.
        val recognizer = if (android.speech.SpeechRecognizer.isRecognitionAvailable(ctx)) {
            android.speech.SpeechRecognizer.createSpeechRecognizer(ctx)
        } else {
            null
        }
        fun attach(engine: app.speech.FallbackSpeechEngine) {
            recognizerState.value = engine
            viewModel.voiceName = engine.voiceName
            viewModel.voiceEnabled = engine.systemCanRecognize
            // If textState holds no SpeechOutput yet, this flag is not set at all.
            textState.value?.googleServicesMissing = (engine.preferredEngine == app.speech.RecognizerEngine.VOSK)
        }
        val system = app.speech.SystemSpeechEngine(recognizer)
        val vosk = app.speech.VoskEngine(ctx)
        val engine = app.speech.FallbackSpeechEngine(
            primary = system,
            fallback = vosk,
        )
        attach(engine)
        return ClearStateOnDispose(1, engine, recognizerState)
    }
}
