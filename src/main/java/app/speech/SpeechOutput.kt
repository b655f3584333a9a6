/*
 * Speaks prompts through TtsEngine when both packages are installed, and through VoicePrompter
 * otherwise. speak returns a Boolean that tells whether speaking succeeded.
 */
package app.speech

import app.input.VoicePrompter
import android.content.Context

class SpeechOutput(context: Context) {

    val fallback = VoicePrompter(context)
    /**
     * The engine is created only when both packages are installed; otherwise speech always goes to
     * the fallback.
     */
    val tts: TtsEngine? = if (
        runCatching { context.packageManager.getPackageInfo("com.google.android.gms", 0) }.isSuccess &&
        runCatching { context.packageManager.getPackageInfo("com.google.android.tts", 0) }.isSuccess
    ) {
        TtsEngine(context)
    } else null

    /**
     * This repeats the gms check and is a public var, so a caller can set it to true to force the
     * fallback even when tts exists.
     */
    var googleServicesMissing = !runCatching {
        context.packageManager.getPackageInfo("com.google.android.gms", 0)
    }.isSuccess

    /**
     * TTS gets 15 s; any failure, blank text or timeout falls through to the VoicePrompter.
     */
    suspend fun speak(text: String, utteranceId: String): Boolean {
        if (!googleServicesMissing && tts != null) {
            // A false result from speakUtterance also sends the text to the fallback, not only a
            // missing engine.
            if (tts.speakUtterance(text, utteranceId, 15_000)) return true
        }
        return fallback.speakWords(text)
    }

}
