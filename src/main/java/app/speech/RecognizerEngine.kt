package app.speech

/** Recognizer backends: GOOGLE is the system recognizer ("Галя"), VOSK the offline one ("Стёпа"). */
enum class RecognizerEngine { GOOGLE, VOSK }
