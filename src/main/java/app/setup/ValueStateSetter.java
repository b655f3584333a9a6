/*
 * Callback that writes a new Boolean into the shared state only when the field is not read-only.
 * In read-only mode every call is ignored, so the state keeps its value.
 */
package app.setup;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ValueStateSetter implements Function1 {
    public final boolean readOnly;
    public final MutableState state;

    public ValueStateSetter(boolean readOnly, MutableState state) {
        this.readOnly = readOnly;
        this.state = state;
    }

    @Override
    public final Object invoke(Object arg) {
        Boolean value = (Boolean) arg;
        value.booleanValue();
        if (!this.readOnly) {
            this.state.setValue(value);
        }
        return Unit.INSTANCE;
    }
}
