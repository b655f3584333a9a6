package app.voice

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import app.speech.SpeechOutput
import app.util.Callback1
import ru.dortador.app.ui.DortadorViewModel

/** Speech screen callbacks, selected by [kind]. */
class SpeechScreenLambda(val kind: Int, val state: MutableState<*>, val arg: Any?) : Callback1 {
    /**
     * The casts of state, arg and p1 depend on kind, so a mismatched kind throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            // DisposableEffect body: creates the speech service and stores it in the state
            0 -> {
                val service = SpeechOutput(
                    context = arg as android.content.Context,
                )
                (state as MutableState<Any?>).value = service
                // The service is stored in the state before the mapper is built, so the state
                // already holds it when the effect returns.
                ClearStateOnDispose(0, service, state)
            }
            // clears the pending flag; runs the view-model action only if it was set and confirmed
            1 -> {
                val dictationState = p1 as Boolean
                // The flag is cleared on both branches, so a false p1 or an unset flag drops the
                // pending action instead of keeping it.
                if (dictationState && (state as MutableState<Boolean>).value) {
                    state.value = false
                    MainScreen.bumpCounter(arg as DortadorViewModel)
                } else {
                    (state as MutableState<Boolean>).value = false
                }
                Unit
            }
            // graphicsLayer: scale from the float state, translation from the offset state
            2 -> {
                val scope = p1 as GraphicsLayerScope
                val dragScale = (arg as MutableFloatState).floatValue
                scope.scaleX = dragScale
                scope.scaleY = dragScale
                val dragOffset = state.value as Offset
                scope.translationX = dragOffset.x
                scope.translationY = dragOffset.y
                // Scales around the layer centre: at scale 2 the centre stays put and the edges
                // grow outward.
                scope.transformOrigin = TransformOrigin(0.5f, 0.5f)
                Unit
            }
            // raises the flag and stores the received text
            else -> {
                // Every kind other than 0 to 2 lands here.
                val text = p1 as String
                (state as MutableState<Boolean>).value = true
                (arg as MutableState<String>).value = text
                Unit
            }
        }
    }
}
