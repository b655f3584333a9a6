/*
 * Stateless composable body, shared through INSTANCE, that shows a fixed Russian-language note as
 * plain text; MeasurementComposables registers it as lambda10 under the same group key,
 * -1257336023, that its trace event uses.
 */
package app.ui.measure;

import widgets.TextComponents;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MeasurementNoteLambda implements Function2 {
    public static final MeasurementNoteLambda INSTANCE = new MeasurementNoteLambda();

    @Override
    public final Object invoke(Object p1, Object p2) {
        invoke((Composer) p1, ((Number) p2).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        // Draws unless the caller reports no change (low bits 2) while the composer is skipping;
        // in that case it jumps to the group end and the last output stays.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1257336023, i, -1, "ru.dortador.app.ui.measure.ComposableSingletons$MeasurementScreenKt.lambda-10.<anonymous> (MeasurementScreen.kt:311)");
            }
            TextComponents.Text("Данная прямая полностью измерена. Выберите другую прямую на схеме.", composer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return;
            }
            return;
        }
        composer.skipToGroupEnd();
    }
}
