/*
 * Suspends a coroutine until the engine reports an utterance result, and returns true or false.
 */
package app.speech

import android.media.AudioManager
import android.os.Bundle
import android.speech.tts.TextToSpeech
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal suspend fun TtsEngine.speakCoroutine(text: String, utteranceId: String): Boolean =
    suspendCancellableCoroutine { cont ->
        listener = { success -> cont.resume(success) }
        // Clearing the listener on cancellation, such as a timeout, stops a late callback from
        // resuming this continuation.
        cont.invokeOnCancellation { listener = null }

        val params = Bundle().apply {
            putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId)
            putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC)
        }
        val result = tts.speak(
            text,
            TextToSpeech.QUEUE_FLUSH,
            params,
            utteranceId
        )
        if (result == TextToSpeech.ERROR) {
            // The listener is cleared before resuming, so a later callback cannot resume the
            // continuation a second time.
            listener = null
            cont.resume(false)
        }
    }
