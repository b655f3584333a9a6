/*
 * Composable body for a text button whose click runs the stored onBack action and whose label is
 * the shared lambda8 content from MeasurementComposables; Compose calls it through the generic
 * invoke, which unboxes the changed flags.
 */
package app.ui.measure;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.material3.ButtonKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class BackButtonLambda implements Function2 {
    public final Function0 onBack;

    public BackButtonLambda(Function0 act) {
        this.onBack = act;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        this.invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        // Low bits equal to 2 mean the caller saw no change, so while the composer is skipping the
        // previous output is kept.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        final int eventKey = -425674076;
        final int i2 = i;
        final int i3 = -1;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(eventKey, i2, i3, "ru.dortador.app.ui.measure.MeasurementScreen.<anonymous> (MeasurementScreen.kt:314)");
        }
        Function3 content = MeasurementComposables.lambda8;
        final Function0 composeNodeFactory = this.onBack;
        final int i7 = 805306368;
        // The default mask 510 sets bits 1 to 8, marking the second through ninth TextButton
        // parameters, all passed here as null or false, as defaults; only the click action and the
        // content are real arguments.
        ButtonKt.TextButton(composeNodeFactory, null, false, null, null, null, null, null, null, content, composer, i7, 510);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
