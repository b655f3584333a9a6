/*
 * Click action for choosing a measurement kind: it stores the bound kind into the shared kind
 * state and then sets the dialog state to false.
 */
package app.setup;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ru.dortador.app.domain.model.MeasurementKind;

public final class MeasurementSelectAction implements Function0 {
    public final MeasurementKind kind;
    public final MutableState dialogState;
    public final MutableState kindState;

    public MeasurementSelectAction(MeasurementKind measurementKind, MutableState kindState, MutableState dialogState) {
        this.kind = measurementKind;
        this.kindState = kindState;
        this.dialogState = dialogState;
    }

    @Override
    public final Object invoke() {
        this.kindState.setValue(this.kind);
        this.dialogState.setValue(Boolean.FALSE);
        return Unit.INSTANCE;
    }
}
