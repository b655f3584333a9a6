/*
 * Offline recognizer over a bundled Vosk model. Availability depends on the model-ru asset folder
 * being non-empty. On first use the model is unpacked through StorageService with callbacks given
 * this engine and the continuation. A SpeechService then runs on the main dispatcher, and its
 * listener resumes with the text. The service field holds the running session, so cancel, the
 * cancellation handler and VoskRecognitionJob.releaseService can stop it. normalizeText turns
 * Vosk's JSON output into plain text.
 */
package app.speech

import android.content.Context
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.vosk.Model
import org.vosk.Recognizer
import org.vosk.android.SpeechService
import org.vosk.android.StorageService

class VoskEngine(context: Context) : SpeechEngine {

    internal val context: Context = context.applicationContext

    private val name = "Стёпа"

    @JvmField internal var model: Model? = null
    @JvmField internal var service: SpeechService? = null
    @JvmField internal var unpackFailed = false

    override fun isAvailable(): Boolean {
        // Once the model has failed to unpack, the engine reports itself unavailable, so no caller
        // tries the unpack again.
        if (unpackFailed) return false
        return try {
            // Only checks that the asset folder is listed and non-empty; the model is not loaded
            // here.
            val files = context.assets.list("model-ru")
            !files.isNullOrEmpty()
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun awaitResult(shouldContinue: () -> Boolean): String? {
        if (!isAvailable()) return null
        // Unpack the bundled model from assets on first use
        val model = model ?: if (unpackFailed) return null else suspendCancellableCoroutine { continuation ->
            StorageService.unpack(context, "model-ru", "model",
                ModelUnpackCallback(this@VoskEngine, continuation),
                ModelUnpackErrorCallback(this@VoskEngine, continuation))
        } ?: return null
        // The unpack can take a while, so shouldContinue is checked again before listening starts.
        if (!shouldContinue()) return null

        return withContext(Dispatchers.Main) {
            suspendCancellableCoroutine { continuation ->
                val recognizer = try {
                    // The command list is passed as a Vosk grammar; if building with it throws, a
                    // recognizer with the model's full vocabulary is used.
                    Recognizer(model, 16000f, SpeechCommands.lazyCommands.value)
                } catch (_: Exception) {
                    Recognizer(model, 16000f)
                }
                // 16000 Hz is the same rate given to the recognizer.
                val speechService = SpeechService(recognizer, 16000f)
                service = speechService
                val startTime = System.currentTimeMillis()
                speechService.startListening(RecognitionResultListener(this@VoskEngine, speechService, continuation, startTime, shouldContinue))
                continuation.invokeOnCancellation(ShutdownOnError(this@VoskEngine, speechService))
            }
        }
    }

    /**
     * Clearing the field means a later cancel does not stop this service again.
     */
    override fun cancel() {
        service?.stop()
        service?.shutdown()
        service = null
    }

    override val voiceName: String get() = name

    companion object {
        /**
         * Example: {"text":" turn [unk] left "} trims to "turn [unk] left", loses the token and
         * becomes "turn  left", then collapses to "turn left"; null, blank or unparsable input
         * gives "".
         */
        @JvmStatic fun normalizeText(result: String?): String {
            if (result.isNullOrBlank()) return ""
            return try {
                val text = JSONObject(result).optString("text", "").trim()
                Pattern.compile("\\s+").matcher(text.replace("[unk]", "")).replaceAll(" ").trim()
            } catch (_: Throwable) { "" }
        }
    }
}
