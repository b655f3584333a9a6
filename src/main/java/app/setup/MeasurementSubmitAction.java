/*
 * Submit action for the measurement form. It reads the six form states through
 * ManagementScreenKt.parseMeasurementForm. When that returns parsed data, it passes the name,
 * kind, step, level division and grid line counts to the Function6 callback. A null parse result
 * means nothing is submitted.
 */
package app.setup;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function6;

import ru.dortador.app.domain.model.MeasurementKind;

public final class MeasurementSubmitAction implements Function0 {
    public final int variant;
    public final Function6 onSubmit;
    public final MutableState kindState;
    public final MutableState nameState;
    public final MutableState stepState;
    public final MutableState divisionState;
    public final MutableState gridHorizontalState;
    public final MutableState gridVerticalState;

    /**
     * The constructor takes the states in a different order from the parse call, with kind near
     * the end, so callers must pass them by position exactly as declared here.
     */
    public MeasurementSubmitAction(MutableState nameState, MutableState stepState, MutableState divisionState, MutableState gridHorizontalState, MutableState gridVerticalState, MutableState kindState, Function6 onSubmit, int variant) {
        this.variant = variant;
        this.nameState = nameState;
        this.stepState = stepState;
        this.divisionState = divisionState;
        this.gridHorizontalState = gridHorizontalState;
        this.gridVerticalState = gridVerticalState;
        this.kindState = kindState;
        this.onSubmit = onSubmit;
    }

    @Override
    public final Object invoke() {
        // Both variants submit the parsed form the same way
        switch (this.variant) {
            case 0:
            default:
                Params inputData = ManagementScreenKt.parseMeasurementForm(this.nameState, this.stepState, this.divisionState, this.gridHorizontalState, this.gridVerticalState, this.kindState);
                if (inputData != null) {
                    Double stepMm = inputData.getStepMm();
                    Double levelDivision = inputData.getLevelDivisionMmPerM();
                    Integer gridHorizontalLines = inputData.getGridHorizontalLines();
                    Integer gridVerticalLines = inputData.getGridVerticalLines();
                    String name = inputData.getName();
                    MeasurementKind kind = inputData.getKind();
                    // The argument order is name, kind, stepMm, level division, then horizontal
                    // and vertical grid lines. The callback is untyped, so this order is the only
                    // contract with the receiver.
                    this.onSubmit.invoke(name, kind, stepMm, levelDivision, gridHorizontalLines, gridVerticalLines);
                }
                return Unit.INSTANCE;
        }
    }
}
