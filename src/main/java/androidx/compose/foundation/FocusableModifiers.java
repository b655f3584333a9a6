/*
 * Java entry for the focusable modifier: an enabled call appends a new FocusableElement tied to
 * the interaction source. The static block runs once, when the class loads, and builds an
 * InspectableModifier that gets FocusableInspector info only when debug inspector info is enabled.
 */
package androidx.compose.foundation;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.platform.InspectableModifier;
import androidx.compose.ui.platform.InspectableValueKt;

import modifiers.FocusableInspector;

import androidx.compose.foundation.interaction.MutableInteractionSource;

public abstract class FocusableModifiers {
    /**
     * When enabled is false the modifier comes back unchanged, because then with Modifier.Companion
     * adds nothing.
     */
    public static final Modifier focusable(Modifier modifier, boolean enabled, MutableInteractionSource interactionSource) {
        return modifier.then(enabled ? new FocusableElement(interactionSource) : Modifier.Companion);
    }

    static {
        new InspectableModifier(InspectableValueKt.isDebugInspectorInfoEnabled() ? new FocusableInspector(1, 3) : InspectableValueKt.getNoInspectorInfo());
    }
}
