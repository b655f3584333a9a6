/*
 * Wraps an Android TextToSpeech engine and waits for each utterance to finish. The engine counts
 * as ready only once both atomic flags are true. speakUtterance waits for readiness, routes audio
 * to the speaker, then suspends in speakCoroutine under a timeout. onVoiceChanged ends the wait:
 * it posts to the main thread, clears the single listener slot, then calls it. Because there is
 * only one slot, a new request replaces any listener still pending.
 */
package app.speech

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.atomic.AtomicBoolean

class TtsEngine(context: Context) {

    val appContext: Context = context.applicationContext
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val ttsReady = AtomicBoolean(false)
    @JvmField val initDone = AtomicBoolean(false)
    // Completes the pending speak request
    @JvmField var listener: ((Boolean) -> Unit)? = null

    fun isReady(): Boolean = ttsReady.get() && initDone.get()

    /**
     * Property initializers run in declaration order, so appContext is already set when the engine
     * is built here.
     */
    @JvmField val tts = TextToSpeech(appContext, TtsInitListener(this))

    @JvmField val progressListener = TtsProgressListener(this)

    // Polls every 50 ms until the engine is ready or the timeout runs out
    suspend fun awaitReady(timeoutMs: Long): Boolean {
        if (isReady()) return true
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            if (isReady()) return true
            delay(50)
        }
        // After the deadline passes there is one last check, so a timeout of 0 still tests
        // readiness once.
        return isReady()
    }

    suspend fun speakUtterance(text: String, utteranceId: String, timeoutMs: Long): Boolean {
        if (text.isBlank()) return false
        // This readiness wait is fixed at 5000 ms and comes on top of timeoutMs, so a call can
        // take up to 5000 + timeoutMs in total.
        if (!awaitReady(5_000)) return false
        val audioManager = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.mode = AudioManager.MODE_NORMAL
        audioManager.isSpeakerphoneOn = true
        // On timeout, withTimeoutOrNull returns null, which gives false; the cancellation also
        // clears the listener.
        val result = withTimeoutOrNull(timeoutMs) { speakCoroutine(text, utteranceId) }
        return result == true
    }

    companion object {
        @JvmStatic fun onVoiceChanged(engine: TtsEngine, utteranceId: String?, success: Boolean) {
            // Null ids, and ids not starting with "voice-", leave the pending listener untouched.
            if (utteranceId?.startsWith("voice-") == true) {
                engine.mainHandler.post {
                    engine.listener?.let { done ->
                        engine.listener = null
                        done(success)
                    }
                }
            }
        }
    }

}
