/*
 * Receives callbacks from an Android SpeechRecognizer for one suspended recognition and finishes
 * it through SpeechRecognizerUtil.finishRecognition. The active flag is shared with the timeout
 * and cancel actions, so callbacks that arrive after the session has ended do nothing. An error
 * restarts listening only while shouldRetry holds, the timeout window from startTime is still open
 * and the error is in retryableErrors.
 */
package app.speech

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

internal class RecognitionCallback(
    private val active: Ref.BooleanRef,
    private val job: CancellableContinuation<String?>,
    private val shouldRetry: () -> Boolean,
    private val startTime: Long,
    private val timeout: Long,
    private val recognizer: SpeechRecognizer,
    private val intent: Intent,
    private val handler: Handler
) : RecognitionListener {

    override fun onResults(results: Bundle?) {
        if (!active.element || job.isCompleted) return
        // Takes the first candidate; a missing bundle, an empty list or whitespace-only text all
        // become null rather than an empty string.
        val recognized = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
            ?.firstOrNull()?.trim().orEmpty().ifBlank { null }
        SpeechRecognizerUtil.finishRecognition(active, handler, recognizer, job, recognized)
    }

    override fun onError(error: Int) {
        if (!active.element || job.isCompleted) return
        // When shouldRetry returns false, any error ends the wait with null.
        if (!shouldRetry()) {
            SpeechRecognizerUtil.finishRecognition(active, handler, recognizer, job, null)
        } else if (SystemClock.elapsedRealtime() - startTime < timeout && error in SpeechRecognizerUtil.retryableErrors) {
            // Restart listening on transient errors while time remains
            recognizer.startListening(intent)
        } else {
            SpeechRecognizerUtil.finishRecognition(active, handler, recognizer, job, null)
        }
    }

    /**
     * Only final results and errors end a session, so these callbacks have no work.
     */
    override fun onReadyForSpeech(params: Bundle?) {}
    override fun onBeginningOfSpeech() {}
    override fun onRmsChanged(rmsdB: Float) {}
    override fun onBufferReceived(buffer: ByteArray?) {}
    override fun onEndOfSpeech() {}
    override fun onPartialResults(partialResults: Bundle?) {}
    override fun onEvent(eventType: Int, params: Bundle?) {}
}
