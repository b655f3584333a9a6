package androidx.compose.foundation;

import androidx.compose.ui.Modifier;

import androidx.compose.foundation.interaction.MutableInteractionSource;

public abstract class e_2 {
    /**
     * Adds hover tracking that reports through the given interaction source.
     */
    public static Modifier a(Modifier modifier, MutableInteractionSource interactionSource) {
        return modifier.then(new HoverableElement(interactionSource));
    }
}
