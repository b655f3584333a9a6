package app.voice

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import app.speech.SpeechEngine

/**
 * What a speech DisposableEffect leaves behind: on dispose, kind 1 cancels the engine in [target];
 * every kind then empties [state].
 */
class ClearStateOnDispose(val kind: Int, val target: Any?, val state: MutableState<*>) : DisposableEffectResult {
    override fun dispose() {
        if (kind == 1) (target as SpeechEngine).cancel()
        (state as MutableState<Any?>).value = null
    }
}
