package app.ui.measure;

import androidx.compose.runtime.Composer;

import lang.Unit;

public final class LabelledActionLambda implements functions.BinaryFunction {
    public final String label;
    public final functions.ComposeNodeFactory action;
    public final int flags;

    public LabelledActionLambda(String lbl, functions.ComposeNodeFactory act, int changed) {
        this.label = lbl;
        this.action = act;
        this.flags = changed;
    }

    @Override
    public final Object invoke(Object compose, Object changed) {
        Composer c = (Composer) compose;
        ((Integer) changed).getClass();
        functions.ComposeNodeFactory act = this.action;
        int changedFlag = this.flags;
        MeasurementScreenKt.showVoiceInputBanner(label, act, c, changedFlag);
        return Unit.INSTANCE;
    }
}
