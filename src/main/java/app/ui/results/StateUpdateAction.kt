/*
 * Writes an incoming value into a shared MutableState, with kind choosing how the value is cast
 * and cleaned first.
 */
package app.ui.results

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

internal class StateUpdateAction(
    private val stateHolder: MutableState<Any?>,
    private val kind: Int,
) : (Any) -> Unit {
    override fun invoke(v: Any) {
        when (kind) {
            // Keeps digits only, so "12a3" is stored as "123"; a value of the wrong type throws
            // ClassCastException.
            3, 4, 5 -> stateHolder.value = (v as String).filter { c -> c.isDigit() }
            1, 2 -> stateHolder.value = v as Boolean
            0 -> stateHolder.value = (v as IntSize).let { s -> IntSize(s.width, s.height) }
            else -> stateHolder.value = v as String
        }
    }
}
