package app.ui.measure;

import androidx.compose.ui.focus.FocusRequester;

import lang.Unit;
import ru.dortador.app.domain.model.MeasurementLine;

public final class ActionLambda implements functions.ComposeNodeFactory {
    public final int kind;
    public final lang.Function callback;
    public final Object target;

    // target is a focus requester (kind 0) or a line
    public ActionLambda(lang.Function onSelect, Object last, int kind) {
        this.kind = kind;
        this.target = last;
        this.callback = onSelect;
    }

    // kind 0 runs the action and requests focus; otherwise the line id goes to the callback
    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                functions.ComposeNodeFactory callAct = (functions.ComposeNodeFactory) this.callback;
                // The action runs before focus is requested, so focus is taken only if the action
                // returns normally.
                callAct.invoke();

                FocusRequester focusRequester = (FocusRequester) target;
                focusRequester.requestFocus();
                return Unit.INSTANCE;
            default:
            	MeasurementLine line = (MeasurementLine) target;
                String lineId = line.getId();
                ((functions.Callback1) this.callback).invoke(lineId);
                return Unit.INSTANCE;
        }
    }
}
