package androidx.compose.foundation;

import androidx.compose.ui.Modifier;

import interaction.InteractionSource;

public abstract class e_2 {
    /**
     * Adds hover tracking that reports through the given interaction source.
     */
    public static Modifier a(Modifier modifier, InteractionSource interactionSource) {
        return modifier.then(new HoverableElement(interactionSource));
    }
}
