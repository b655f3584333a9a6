/*
 * A thin suspend wrapper that forwards the session generation and speech-output holder to
 * invokeWithState under a fixed action name.
 */
package app.voice

import androidx.compose.runtime.MutableState
import app.speech.SpeechOutput
import app.voice.MainScreen.invokeWithState

/** Runs the "voice-toggle" action against [mutableState]. */
internal suspend fun VoiceToggleAction(
    sessionGeneration: String,
    mutableState: MutableState<SpeechOutput?>,
) {
    invokeWithState(mutableState, sessionGeneration, "voice-toggle")
}
