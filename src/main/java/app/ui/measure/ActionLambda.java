package app.ui.measure;

import androidx.compose.ui.focus.FocusRequester;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import ru.dortador.app.domain.model.MeasurementLine;

public final class ActionLambda implements Function0<Unit> {
    public final int kind;
    public final Function callback;
    public final Object target;

    // target is a focus requester (kind 0) or a line
    public ActionLambda(Function onSelect, Object last, int kind) {
        this.kind = kind;
        this.target = last;
        this.callback = onSelect;
    }

    // kind 0 runs the action and requests focus; otherwise the line id goes to the callback
    @Override
    public final Unit invoke() {
        switch (kind) {
            case 0:
                Function0 callAct = (Function0) this.callback;
                // The action runs before focus is requested, so focus is taken only if the action
                // returns normally.
                callAct.invoke();

                FocusRequester focusRequester = (FocusRequester) target;
                RequestFocusKt.requestFocusOn(focusRequester);
                return Unit.INSTANCE;
            default:
            	MeasurementLine line = (MeasurementLine) target;
                String lineId = line.getId();
                ((Function1) this.callback).invoke(lineId);
                return Unit.INSTANCE;
        }
    }
}
