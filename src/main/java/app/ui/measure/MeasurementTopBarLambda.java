/*
 * Composable content for the measurement screen's top bar: it shows a fixed Russian title with the
 * session's name, and wires the stored back and action callbacks into the shared app bar
 * composable.
 */
package app.ui.measure;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.ui.common.TopAppBarKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import ru.dortador.app.domain.model.MeasurementSession;

public final class MeasurementTopBarLambda implements Function2 {
    public final MeasurementSession session;
    public final Function0 onNavigateBack;
    public final Function0 onAction;

    public MeasurementTopBarLambda(MeasurementSession sess, Function0 onBack, Function0 onSave) {
        this.session = sess;
        this.onNavigateBack = onBack;
        this.onAction = onSave;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer c, int changed) {
        // When the caller's flags report no change and the composer can skip, the bar is left as
        // drawn; otherwise the session name is read again on this run.
        if ((changed & 3) == 2 && c.getSkipping()) {
            c.skipToGroupEnd();
            return;
        }
        final int eventKey = 1833302099;
        final int i = changed;
        final int i2 = -1;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(eventKey, i, i2, "ru.dortador.app.ui.measure.MeasurementScreen.<anonymous> (MeasurementScreen.kt:121)");
        }
        // onNavigateBack goes to the bar's back slot and onAction to its action slot.
        TopAppBarKt.DortadorTopAppBar("Измерение", this.session.getName(), true, this.onNavigateBack, true, this.onAction, c, 24966, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
