/*
 * Posted with the overall timeout; if the session is still active and unresumed when it fires,
 * recognition ends with a null result.
 */
package app.speech

import android.os.Handler
import android.speech.SpeechRecognizer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

internal class RecognitionTimeout(
    private val active: Ref.BooleanRef,
    private val job: CancellableContinuation<String?>,
    private val handler: Handler,
    private val recognizer: SpeechRecognizer
) : Runnable {

    override fun run() {
        if (!active.element || job.isCompleted) return
        SpeechRecognizerUtil.finishRecognition(active, handler, recognizer, job, null)
    }
}
