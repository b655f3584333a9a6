package org.vosk.android

import android.os.Handler
import android.os.Looper
import org.vosk.Recognizer

/**
 * Stands in for org.vosk.android.SpeechService of com.alphacephei:vosk-android, which no registry
 * here serves. The real one records the microphone at the given sample rate into the recognizer;
 * this one records nothing: listening hears silence, and stop() hands the listener the
 * recognizer's final result on the main thread, as the real one does.
 */
class SpeechService(private val recognizer: Recognizer, private val sampleRate: Float) {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: RecognitionListener? = null

    /** False when a session is already running. */
    fun startListening(listener: RecognitionListener): Boolean {
        if (this.listener != null) return false
        this.listener = listener
        return true
    }

    /** False when nothing was listening. */
    fun stop(): Boolean {
        val current = listener ?: return false
        listener = null
        val result = recognizer.finalResult
        mainHandler.post { current.onFinalResult(result) }
        return true
    }

    /**
     * This stub only drops the listener and sends no final result, while the real shutdown also
     * releases the audio recorder.
     */
    fun shutdown() {
        listener = null
    }
}
