/*
 * Captures every argument of a ManagementScreen call, so Compose can repeat the call with the same
 * inputs when the scope must run again. The constructor only stores its arguments. invoke rebuilds
 * the two change-flag words and passes everything on to ManagementScreenKt.ManagementScreen along
 * with the stored defaults mask.
 */
package app.setup;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function6;

import app.state.SetupFormState;

public final class ManagementScreenContent implements Function2 {
    public final int changedFlags;
    public final int changedFlags1;
    public final Function0 onBack;
    /**
     * flagA, flagB and flagC are passed on untouched as the first three booleans of
     * ManagementScreen; nothing in this class reads them.
     */
    public final boolean flagA;
    public final boolean flagB;
    public final boolean flagC;
    public final int mode;
    public final Function0 onDelete;
    public final Function0 onSubmit;
    public final Function0 onSubmitAlt;
    public final Function6 onTopMeasurementSelected;
    public final Function6 onUserMeasurementSelected;
    public final Modifier modifier;
    public final SetupFormState formState;
    public final int repeatFlags;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Bit 0 is set so the rerun is not skipped; the second flag word is converted as stored.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        int updatedFlags1 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags1);
        SetupFormState setupFormState = this.formState;
        boolean first = this.flagA;
        boolean second = this.flagB;
        boolean third = this.flagC;
        int defaults = this.repeatFlags;
        // Arguments are positional and follow the constructor's parameter order, not the order the
        // fields are declared in. Several are untyped Function0 values, so swapping two of them
        // would still compile and wire the wrong action.
        ManagementScreenKt.ManagementScreen(setupFormState, first, second, third, this.mode, this.onTopMeasurementSelected, this.onUserMeasurementSelected, this.onBack, this.onSubmit, this.onSubmitAlt, this.onDelete, this.modifier, composer, updatedFlags, updatedFlags1, defaults);
        return Unit.INSTANCE;
    }

    public ManagementScreenContent(SetupFormState setupFormState, boolean flagA, boolean flagB, boolean flagC, int mode, Function6 onTopMeasurementSelected, Function6 onUserMeasurementSelected, Function0 onBack, Function0 onSubmit, Function0 onSubmitAlt, Function0 onDelete, Modifier modifier, int changedFlags, int changedFlags1, int repeatFlags) {
        this.formState = setupFormState;
        this.flagA = flagA;
        this.flagB = flagB;
        this.flagC = flagC;
        this.mode = mode;
        this.onTopMeasurementSelected = onTopMeasurementSelected;
        this.onUserMeasurementSelected = onUserMeasurementSelected;
        this.onBack = onBack;
        this.onSubmit = onSubmit;
        this.onSubmitAlt = onSubmitAlt;
        this.onDelete = onDelete;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.changedFlags1 = changedFlags1;
        this.repeatFlags = repeatFlags;
    }
}
