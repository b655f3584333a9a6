/*
 * Re-invokes ProfileChartKt.ProfileChart with the composer it receives. The captured inputs are
 * the x positions in millimetres, the y values, a title, an optional reference value, an accent
 * colour, the axis-label switch and the modifier, plus the two flag ints. Both switch branches
 * make the identical call and return Unit.INSTANCE.
 */
package app.ui.results;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** ProfileChart composable lambda wrapper. */
public final class ProfileChartContent implements Function2 {
    /**
     * Restart lambda for ProfileChart. It stores every argument so the same chart can be
     * called again on recomposition.
     */
    public final int variant;
    public final List<Double> $xsMm;
    public final List<Double> $ys;
    public final String $title;
    /**
     * A boxed Double, so it may be null. DeviationChartContent passes 0.0 for this argument when
     * it calls ProfileChart directly.
     */
    public final Double $referenceY;
    public final Color $accent;
    public final boolean $showAxisLabels;
    public final Modifier $modifier;
    /**
     * Flag bits from the original call. invoke sets bit 0 and runs them through
     * RecomposeScopeImplKt.updateChangedFlags each time.
     */
    public final int $$changed;
    public final int $$default;

    public ProfileChartContent(List<Double> xsMm, List<Double> ys, String title, Double referenceY, Color accent, boolean showAxisLabels, Modifier modifier, int changed, int defaults, int variant) {
        this.variant = variant;
        this.$xsMm = xsMm;
        this.$ys = ys;
        this.$title = title;
        this.$referenceY = referenceY;
        this.$accent = accent;
        this.$showAxisLabels = showAxisLabels;
        this.$modifier = modifier;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changedValue) {
        switch (this.variant) {
            case 0: {
                ((Integer) changedValue).intValue();
                // changedValue must be an Integer or the cast throws, but its value does not reach
                // ProfileChart.
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                ProfileChartKt.ProfileChart(this.$xsMm, this.$ys, this.$title, this.$referenceY, this.$accent, this.$showAxisLabels, this.$modifier, (Composer) composer, updatedFlags, this.$$default);
                return Unit.INSTANCE;
            }
            default: {
                ((Integer) changedValue).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                ProfileChartKt.ProfileChart(this.$xsMm, this.$ys, this.$title, this.$referenceY, this.$accent, this.$showAxisLabels, this.$modifier, (Composer) composer, updatedFlags, this.$$default);
                return Unit.INSTANCE;
            }
        }
    }
}
