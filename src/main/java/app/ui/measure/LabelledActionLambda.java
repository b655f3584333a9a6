/*
 * Composable wrapper that draws showVoiceInputBanner with the stored label and action, passing the
 * changed flags captured at construction instead of the ones Compose supplies.
 */
package app.ui.measure;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LabelledActionLambda implements Function2 {
    public final String label;
    public final Function0 action;
    public final int flags;

    public LabelledActionLambda(String lbl, Function0 act, int changed) {
        this.label = lbl;
        this.action = act;
        this.flags = changed;
    }

    @Override
    public final Object invoke(Object compose, Object changed) {
        Composer c = (Composer) compose;
        ((Integer) changed).getClass();
        Function0 act = this.action;
        int changedFlag = this.flags;
        // The incoming flags are only cast and null-checked, so the stored flags decide what the
        // banner may skip.
        MeasurementScreenKt.showVoiceInputBanner(label, act, c, changedFlag);
        return Unit.INSTANCE;
    }
}
