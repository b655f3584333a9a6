/*
 * Ends one Vosk session. It clears the engine's service field, stops and shuts down the
 * SpeechService and sets the audio mode back to normal. It then resumes the continuation with the
 * result, unless that continuation is already finished or cancelled.
 */
package app.speech

import android.content.Context
import android.media.AudioManager
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import org.vosk.android.SpeechService

internal object VoskRecognitionJob {

    @JvmStatic fun releaseService(owner: VoskEngine, speechService: SpeechService, continuation: CancellableContinuation<String?>, result: String?) {
        owner.service = null
        speechService.stop()
        speechService.shutdown()
        val audioManager = owner.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.mode = AudioManager.MODE_NORMAL
        if (continuation.isActive) continuation.resume(result)
    }
}
