/*
 * Plays an asset file through MediaPlayer and suspends until the completion or error listener
 * resumes the continuation. Any failure while opening, preparing or starting resumes it with false
 * instead of throwing. A player that has started is stored on the prompter, and a handler given
 * that prompter is registered for cancellation.
 */
package app.speech

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import app.input.VoicePrompter
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal object SoundPlayerCoroutine {

    suspend fun play(assets: VoicePrompter, path: String, speed: Float): Boolean = suspendCancellableCoroutine { continuation ->
        try {
            assets.stopPlayback()
            val afd = (assets.context as Context).assets.openFd(path)
            val mp = MediaPlayer()
            mp.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            mp.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            // MediaPlayer keeps its own reference once setDataSource returns, so the asset
            // descriptor is closed at once.
            afd.close()
            mp.setOnCompletionListener(PlaybackCompletionListener(continuation))
            mp.setOnErrorListener(PlaybackErrorListener(continuation))
            mp.prepare()
            try {
                // With a speed of 1 the playback params stay untouched; a speed the device rejects
                // throws into the inner catch.
                if (speed != 1f) mp.playbackParams = mp.playbackParams.setSpeed(speed)
                mp.start()
                assets.currentMediaPlayer = mp
                continuation.invokeOnCancellation(ResultHandler(assets, 0))
            } catch (_: Exception) {
                // Start or speed failures come after prepare; the player is not stored, so it is
                // released here.
                mp.release()
                if (continuation.isActive) continuation.resume(false)
            }
        } catch (_: Exception) {
            // The isActive check stops a resume of a continuation that is already cancelled or
            // resumed.
            if (continuation.isActive) continuation.resume(false)
        }
    }
}
