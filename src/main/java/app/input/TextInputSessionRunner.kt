/*
 * Runs a text input session for the node, and the suspend call never returns normally.
 */
package app.input

import androidx.compose.ui.platform.establishTextInputSession

internal class TextInputSessionRunner(
    private val modifierNode: TextInputModifierNode,
    private val session: SurfaceGridCell
) {
    suspend fun invokeSuspend(): Nothing =
        modifierNode.establishTextInputSession(session)
}
