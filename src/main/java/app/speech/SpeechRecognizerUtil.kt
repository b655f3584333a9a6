/*
 * Holds the errors after which RecognitionCallback restarts listening, and the one finishing step
 * shared by the callback and the timeout.
 */
package app.speech

import android.os.Handler
import android.speech.SpeechRecognizer
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

object SpeechRecognizerUtil {

    val retryableErrors = setOf(
        SpeechRecognizer.ERROR_NO_MATCH,
        SpeechRecognizer.ERROR_SPEECH_TIMEOUT,
        SpeechRecognizer.ERROR_RECOGNIZER_BUSY
    )

    fun finishRecognition(active: Ref.BooleanRef, handler: Handler, recognizer: SpeechRecognizer, job: CancellableContinuation<String?>, result: String?) {
        // Whichever of result, error or timeout comes first resumes the job; later calls stop
        // here.
        if (!active.element) return
        active.element = false
        handler.removeCallbacksAndMessages(null)
        recognizer.cancel()
        recognizer.setRecognitionListener(null)
        job.resume(result)
    }
}
