package org.vosk.android

/**
 * Stands in for org.vosk.android.RecognitionListener of com.alphacephei:vosk-android, which no
 * registry here serves: the callbacks SpeechService gives its listener, each hypothesis a Vosk
 * JSON string.
 */
interface RecognitionListener {
    fun onPartialResult(hypothesis: String?)
    fun onResult(hypothesis: String?)
    fun onFinalResult(hypothesis: String?)
    fun onError(exception: Exception?)
    fun onTimeout()
}
