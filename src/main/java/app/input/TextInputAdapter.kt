/*
 * Tracks which modifier node is being served. Detach compares by identity, so passing an equal but
 * different node leaves the field set.
 */
package app.input

/** Text input service of one field; it serves one modifier node at a time. */
internal class TextInputAdapter {
    var modifierNode: TextInputModifierNode? = null

    /** Forgets [node] if it is the one being served. */
    fun detachModifierNode(node: TextInputModifierNode) {
        if (modifierNode === node) {
            modifierNode = null
        }
    }
}
