/*
 * Runs when the recognition continuation is cancelled: it clears the shared flag, drops the posted
 * timeout, then stops and detaches the recognizer.
 */
package app.speech

import android.os.Handler
import android.speech.SpeechRecognizer
import kotlin.jvm.internal.Ref

internal class RecognitionCancelAction(
    private val active: Ref.BooleanRef,
    private val handler: Handler,
    private val recognizer: SpeechRecognizer
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        active.element = false
        handler.removeCallbacksAndMessages(null)
        recognizer.cancel()
        recognizer.setRecognitionListener(null)
    }
}
