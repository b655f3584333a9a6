/*
 * Exposes foundation's indication composition local and an indication modifier to Java callers.
 * The modifier picks one of two builds by the indication's runtime type: a node element, or the
 * library's composed fallback.
 */
package androidx.compose.foundation;

import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.ui.Modifier;

import androidx.compose.foundation.Indication;
import androidx.compose.foundation.interaction.InteractionSource;

public abstract class IndicationModifiers {
    /**
     * Foundation's LocalIndication, with its default when nothing is provided; being static,
     * changing it recomposes everything under the provider.
     */
    public static final ProvidableCompositionLocal LocalIndication = IndicationKt.getLocalIndication();

    /**
     * The receiver is typed Modifier.Companion, so the result always starts from an empty chain
     * rather than extending one.
     */
    public static final Modifier indication(Modifier.Companion companion, InteractionSource interactionSource, Indication indication) {
        // A null indication leaves the modifier unchanged.
        if (indication == null) {
            return companion;
        }
        // An IndicationNodeFactory gets a plain element; any other Indication falls back to the
        // library's composed modifier created per composition.
        return indication instanceof IndicationNodeFactory ?
                companion.then(new IndicationModifierElement(interactionSource, (IndicationNodeFactory) indication)) :
                IndicationKt.indication(companion, interactionSource, indication);
    }
}
