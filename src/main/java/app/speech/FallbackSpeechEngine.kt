/*
 * Puts the system recognizer and the Vosk recognizer behind one SpeechEngine. awaitResult asks the
 * engine chosen by preferredEngine first. If that engine is missing or returns null, it asks the
 * other engine if that one is available. The system engine's availability is a fixed field, while
 * Vosk is asked again on each call.
 */
package app.speech

class FallbackSpeechEngine(
    val primary: SystemSpeechEngine,
    val fallback: VoskEngine
) : SpeechEngine {

    var preferredEngine: RecognizerEngine = if (primary.available) RecognizerEngine.GOOGLE else RecognizerEngine.VOSK
    val systemCanRecognize = primary.available && fallback.isAvailable()

    /**
     * Computed once at construction, so a later Vosk unpack failure leaves it true.
     */
    val available = primary.available || fallback.isAvailable()

    override fun isAvailable(): Boolean = available

    override val voiceName: String
        get() = pickEngine(preferredEngine)?.voiceName ?: "Стёпа"

    override suspend fun awaitResult(shouldContinue: () -> Boolean): String? {
        val preferred = pickEngine(preferredEngine)
        if (preferred != null) {
            val result = preferred.awaitResult(shouldContinue)
            if (result != null) return result
        }
        // Preferred engine gave nothing: try the first other engine that is available
        val fallbackEngine = when {
            // Identity checks skip the engine already tried; when preferred was null, primary is
            // tried first if available.
            preferred !== primary && primary.available -> primary
            preferred !== fallback && fallback.isAvailable() -> fallback
            else -> null
        } ?: return null
        return fallbackEngine.awaitResult(shouldContinue)
    }

    override fun cancel() {
        primary.cancel()
        fallback.cancel()
    }

    private fun pickEngine(engine: RecognizerEngine): SpeechEngine? = when (engine) {
        RecognizerEngine.GOOGLE -> if (primary.available) primary else null
        RecognizerEngine.VOSK -> if (fallback.isAvailable()) fallback else null
    }
}
