package androidx.compose.foundation;

import inspector.IndicationInspector;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.platform.InspectableValueKt;

import androidx.compose.foundation.Indication;
import modifiers.IndicationComposedFactory;
import modifiers.IndicationInstance;
import modifiers.NoIndicationFactory;

import interaction.InteractionSource;

public abstract class f_2 {
    /**
     * Defaults to NoIndicationFactory.instance when nothing is provided; being static, changing it
     * recomposes everything under the provider.
     */
    public static final ProvidableCompositionLocal a = CompositionLocalKt.staticCompositionLocalOf(NoIndicationFactory.instance);

    public static final Modifier a(Modifier.Companion companion, InteractionSource interactionSource, Indication indication) {
        // A null indication leaves the modifier unchanged.
        if (indication == null) {
            return companion;
        }
        // An IndicationInstance gets a plain element; any other Indication falls back to a
        // composed modifier created per composition.
        return indication instanceof IndicationInstance ?
                companion.then(new IndicationModifierElement(interactionSource, (IndicationInstance) indication)) :
                ComposedModifierKt.composed(
                        companion,
                        InspectableValueKt.isDebugInspectorInfoEnabled() ?
                                new IndicationInspector(16, interactionSource, indication) :
                                InspectableValueKt.getNoInspectorInfo(),
                        new IndicationComposedFactory(indication, interactionSource)
                );
    }
}
