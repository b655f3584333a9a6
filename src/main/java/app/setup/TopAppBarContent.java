/*
 * Top bar content for the management screen. It remembers a MeasurementSubmitAction built from the
 * form states and the save callback. It then shows the top app bar with a back action and that
 * submit action. The action is rebuilt only when onSave changes or nothing is stored yet, so later
 * recompositions reuse one instance.
 */
package app.setup;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function6;

import app.ui.common.TopAppBarKt;

public final class TopAppBarContent implements Function2 {
    public final Function6 onSave;
    public final Function0 onBack;
    public final MutableState nameState;
    public final MutableState stepState;
    public final MutableState divisionState;
    public final MutableState gridHorizontalState;
    public final MutableState gridVerticalState;
    public final MutableState kindState;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        invoke((Composer) composerArg, ((Number) changedArg).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-83871016, changed, -1, "ru.dortador.app.ui.setup.ManagementScreen.<anonymous> (ManagementScreen.kt:143)");
            }
            // The replace group keeps the remembered slot tied to this block, so it is found at
            // the same position on each recomposition.
            composer.startReplaceGroup(-1460828525);
            // Only onSave is compared, so the cached action keeps the MutableState references it
            // was built with until onSave changes.
            boolean onSaveChanged = composer.changed(this.onSave);
            Object remembered = composer.rememberedValue();
            if (onSaveChanged || remembered == Composer.Companion.getEmpty()) {
                // Variant 0 selects the single submit path in MeasurementSubmitAction.
                remembered = new MeasurementSubmitAction(this.nameState, this.stepState, this.divisionState, this.gridHorizontalState, this.gridVerticalState, this.kindState, this.onSave, 0);
                composer.updateRememberedValue(remembered);
            }
            Function0 submitAction = (Function0) remembered;
            composer.endReplaceGroup();
            // Shows the fixed title string with the back and submit actions; both boolean
            // arguments are true.
            TopAppBarKt.DortadorTopAppBar("Управление", null, true, this.onBack, true, submitAction, composer, 24966, 2);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return;
            }
            return;
        }
        composer.skipToGroupEnd();
    }

    public TopAppBarContent(Function0 onBack, Function6 onSave, MutableState nameState, MutableState stepState, MutableState divisionState, MutableState gridHorizontalState, MutableState gridVerticalState, MutableState kindState) {
        this.onBack = onBack;
        this.onSave = onSave;
        this.nameState = nameState;
        this.stepState = stepState;
        this.divisionState = divisionState;
        this.gridHorizontalState = gridHorizontalState;
        this.gridVerticalState = gridVerticalState;
        this.kindState = kindState;
    }
}
