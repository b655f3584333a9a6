/*
 * Composable content that draws the deviation profile of one measurement line. It keeps the x and
 * y sample lists, a colour map keyed by line id and the MeasurementLine. On each call it passes
 * them to ProfileChartKt.ProfileChart with a fixed title, a zero reference value, axis labels on
 * and a fill-max-size modifier. The generic four-argument invoke unboxes its arguments and
 * forwards them to invoke_ubNVwUQ.
 */
package app.ui.results;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.graphics.Color;

import java.util.ArrayList;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import ru.dortador.app.domain.model.MeasurementLine;

public final class DeviationChartContent implements Function4 {
    public final MeasurementLine $measurementLine;
    public final Map<String, Color> $resultColorByLineId;
    public final ArrayList<Double> $xs;
    public final ArrayList<Double> $ys;

    public DeviationChartContent(ArrayList<Double> xs, ArrayList<Double> ys, Map<String, Color> resultColorByLineId, MeasurementLine measurementLine) {
        this.$xs = xs;
        this.$ys = ys;
        this.$resultColorByLineId = resultColorByLineId;
        this.$measurementLine = measurementLine;
    }

    @Override
    public final Object invoke(Object progressArg, Object offsetArg, Object composerArg, Object changedArg) {
        // The arguments arrive boxed: the first Number becomes a float, the Offset is reduced to
        // its packed long form, and the last Number becomes the flag int.
        invoke_ubNVwUQ(((Number) progressArg).floatValue(), ((Offset) offsetArg).getPackedValue(), (Composer) composerArg, ((Number) changedArg).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke_ubNVwUQ(float progress, long clickOffset, Composer composer, int i) {
        // When the flag bits pass this mask test and the composer reports skipping, skipToGroupEnd
        // is called and nothing below runs for this pass.
        if ((i & 129) == 128 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(395618116, i, -1, "ru.dortador.app.ui.results.ResultsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ResultsScreen.kt:272)");
        }
        ArrayList<Double> xs = this.$xs;
        ArrayList<Double> ys = this.$ys;
        String title = "Отклонение, мм";

        Double value = Double.valueOf(0.0d);

        // Map.get returns null for a line id that is absent from the map, so ProfileChart can
        // receive a null colour here.
        Color color = this.$resultColorByLineId.get(this.$measurementLine.getId());
        Modifier modifier = Modifier.Companion.then(SizeKt.fillMaxSize(Modifier.Companion, 1f));
        ProfileChartKt.ProfileChart(xs, ys, title, value, color, true, modifier, composer, 1772928, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
