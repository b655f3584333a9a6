package app.setup;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function6;

import ru.dortador.app.domain.model.MeasurementKind;

/**
 * Save action that parses the form and hands the values to onSubmit. The states reach
 * parseMeasurementForm in constructor order, whatever their field names.
 */
public final class MeasurementSubmitAction implements Function0 {
    public final int variant;
    public final Function6 onSubmit;
    public final MutableState kindState;
    public final MutableState dialogState;
    public final MutableState valueState;
    public final MutableState valueState2;
    public final MutableState valueState3;
    public final MutableState valueState4;

    /**
     * TopAppBarContent passes its state holders in this positional order.
     */
    public MeasurementSubmitAction(MutableState dialogState, MutableState valueState, MutableState valueState2, MutableState valueState3, MutableState valueState4, MutableState kindState, Function6 onSubmit, int variant) {
        this.variant = variant;
        this.dialogState = dialogState;
        this.valueState = valueState;
        this.valueState2 = valueState2;
        this.valueState3 = valueState3;
        this.valueState4 = valueState4;
        this.kindState = kindState;
        this.onSubmit = onSubmit;
    }

    @Override
    public final Object invoke() {
        // Both variants submit the parsed form the same way
        switch (this.variant) {
            case 0:
            default:
                Params inputData = ManagementScreenKt.parseMeasurementForm(this.dialogState, this.valueState, this.valueState2, this.valueState3, this.valueState4, this.kindState);
                // If the form does not parse, the action does nothing, and onSubmit is not called.
                if (inputData != null) {
                    Double stepMm = inputData.getStepMm();
                    Double levelDivision = inputData.getLevelDivisionMmPerM();
                    Integer gridHorizontalLines = inputData.getGridHorizontalLines();
                    Integer gridVerticalLines = inputData.getGridVerticalLines();
                    String name = inputData.getName();
                    MeasurementKind kind = inputData.getKind();
                    // onSubmit takes name and kind first, then step, division and grid counts.
                    // This differs from the order in MeasurementParams.
                    this.onSubmit.invoke(name, kind, stepMm, levelDivision, gridHorizontalLines, gridVerticalLines);
                }
                return Unit.INSTANCE;
        }
    }
}
