/*
 * Attaches a Compose modifier node to a TextInputAdapter and publishes the node's latest global
 * layout coordinates as observable state. onAttach sets the node on the adapter, and only if the
 * adapter has no node yet. onDetach passes the node to the adapter's detachModifierNode.
 */
package app.input

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.GlobalPositionAwareModifierNode
import androidx.compose.ui.platform.PlatformTextInputModifierNode
import selection.SelectionController
import app.text.EditableTextState

internal class TextInputModifierNode(
    adapter: TextInputAdapter,
    textState: EditableTextState,
    selectionManager: SelectionController
) : Modifier.Node(), PlatformTextInputModifierNode,
    CompositionLocalConsumerModifierNode, GlobalPositionAwareModifierNode {

    val coordinatesState: MutableState<LayoutCoordinates?> = mutableStateOf(value = null)

    var adapter = adapter

    var textState = textState

    var selectionManager = selectionManager

    override fun onAttach() {
        // An adapter can hold only one attached node at a time, so attaching a second node throws
        // IllegalStateException.
        check(adapter.modifierNode == null) {
            "Expected textInputModifierNode to be null"
        }
        adapter.modifierNode = this
    }

    override fun onDetach() {
        adapter.detachModifierNode(this)
    }

    override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
        // Every global position change replaces the value, so readers of coordinatesState get the
        // newest layout.
        coordinatesState.value = coordinates
    }
}
