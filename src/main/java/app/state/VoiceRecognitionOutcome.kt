package app.state

import app.speech.RecognizerEngine

/** What the main loop does next after a recognition utterance is handled. */
data class VoiceRecognitionOutcome(
    val continueLoop: Boolean,
    val announcement: String? = null,
    /** When set, the caller switches the recognizer backend to this engine. */
    val switchBackend: RecognizerEngine? = null,
)
