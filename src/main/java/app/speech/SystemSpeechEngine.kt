/*
 * Runs one Android SpeechRecognizer session as a suspending call. It builds a free-form ru-RU
 * intent, then links a RecognitionCallback, a 60-second RecognitionTimeout on the main looper and
 * a cancellation action through one active flag. Whichever of these comes first resumes with the
 * text or null, and stops and detaches the recognizer.
 */
package app.speech

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine

class SystemSpeechEngine(private val recognizer: SpeechRecognizer?) : SpeechEngine {

    val available = recognizer != null

    override fun isAvailable(): Boolean = available

    override val voiceName: String get() = "Галя"

    override suspend fun awaitResult(shouldContinue: () -> Boolean): String? {
        // Without a recognizer the engine is unavailable and returns null at once.
        val speechRecognizer = recognizer ?: return null
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ru-RU")
            putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false)
            putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
            // The silence and minimum-length extras use the same 60000 ms as the overall timeout.
            putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 60000L)
            putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 60000L)
            putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 60000L)
        }
        return suspendCancellableCoroutine { continuation ->
            val handler = Handler(Looper.getMainLooper())
            val startTime = SystemClock.elapsedRealtime()
            val active = Ref.BooleanRef().apply { element = true }
            speechRecognizer.setRecognitionListener(RecognitionCallback(active, continuation, shouldContinue, startTime, 60000L, speechRecognizer, intent, handler))
            // Give up after the overall timeout if no result arrived
            handler.postDelayed(RecognitionTimeout(active, continuation, handler, speechRecognizer), 60000L)
            continuation.invokeOnCancellation(RecognitionCancelAction(active, handler, speechRecognizer))
            // The listener, timeout and cancel handler are all set up before listening starts, so
            // an early callback or cancellation already finds them in place.
            speechRecognizer.startListening(intent)
        }
    }

    override fun cancel() { recognizer?.cancel() }
}
