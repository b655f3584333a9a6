/*
 * Speech recognizer contract: check isAvailable, await recognized text or null, then cancel to
 * stop.
 */
package app.speech

/**
 * Recognition contract; awaitResult suspends with a retry predicate and a continuation.
 */
interface SpeechEngine {
    val voiceName: String

    fun isAvailable(): Boolean

    suspend fun awaitResult(shouldContinue: () -> Boolean): String?

    fun cancel()
}
