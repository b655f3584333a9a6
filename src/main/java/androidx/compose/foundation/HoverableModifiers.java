/*
 * Java entry for hover tracking. Every call appends a new HoverableElement, bound to the given
 * interaction source, to the modifier chain.
 */
package androidx.compose.foundation;

import androidx.compose.ui.Modifier;

import androidx.compose.foundation.interaction.MutableInteractionSource;

public abstract class HoverableModifiers {
    /**
     * Adds hover tracking that reports through the given interaction source.
     */
    public static Modifier hoverable(Modifier modifier, MutableInteractionSource interactionSource) {
        return modifier.then(new HoverableElement(interactionSource));
    }
}
