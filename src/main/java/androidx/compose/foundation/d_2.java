package androidx.compose.foundation;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.platform.InspectableModifier;
import androidx.compose.ui.platform.InspectableValueKt;

import modifiers.FocusableInspector;

import androidx.compose.foundation.interaction.MutableInteractionSource;

public abstract class d_2 {
    /**
     * When value is false the modifier comes back unchanged, because then with Modifier.Companion
     * adds nothing.
     */
    public static final Modifier a(Modifier modifier, boolean value, MutableInteractionSource interactionSource) {
        return modifier.then(value ? new FocusableElement(interactionSource) : Modifier.Companion);
    }

    static {
        new InspectableModifier(InspectableValueKt.isDebugInspectorInfoEnabled() ? new FocusableInspector(1, 3) : InspectableValueKt.getNoInspectorInfo());
    }
}
