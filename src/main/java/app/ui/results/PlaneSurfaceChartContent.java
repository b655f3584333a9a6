/*
 * Re-invokes PlaneSurface3DChartKt.PlaneSurface3DChart with the composer it receives. The captured
 * inputs are the network result, the point list, azimuth and tilt in degrees, scale, plane width
 * in millimetres, plane position, the label switch and the modifier, plus the two flag ints. Each
 * switch branch makes that same call and returns Unit.INSTANCE, so the variant value never changes
 * what is drawn.
 */
package app.ui.results;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor;
import ru.dortador.app.domain.scheme.PlanePositionCalculator;

/** Обёртка для PlaneSurface3DChart. */
public final class PlaneSurfaceChartContent implements Function2 {
    /**
     * Restart lambda. It keeps every argument of PlaneSurface3DChart so the chart can be
     * called again with the same inputs on recomposition.
     */
    public final int variant;
    public final PlaneHeightNetworkProcessor.Result $networkResult;
    public final List $points;
    public final float $azimuthDeg;
    public final float $tiltDeg;
    public final float $scale;
    /**
     * Plane width is held as a long and handed to the chart without conversion.
     */
    public final long $planeWidthMm;
    public final PlanePositionCalculator.PlanePosition $planePosition;
    public final boolean $showLabels;
    public final Modifier $modifier;
    /**
     * Flag bits recorded at capture time. Before each call, invoke sets bit 0 on them and passes
     * the result through RecomposeScopeImplKt.updateChangedFlags.
     */
    public final int $$changed;
    /**
     * Passed through unchanged as the last argument of every chart call.
     */
    public final int $$default;

    public PlaneSurfaceChartContent(PlaneHeightNetworkProcessor.Result networkResult, List points, float azimuthDeg, float tiltDeg, float scale, long planeWidthMm, PlanePositionCalculator.PlanePosition planePosition, boolean showLabels, Modifier modifier, int changed, int defaults, int variant) {
        this.variant = variant;
        this.$networkResult = networkResult;
        this.$points = points;
        this.$azimuthDeg = azimuthDeg;
        this.$tiltDeg = tiltDeg;
        this.$scale = scale;
        this.$planeWidthMm = planeWidthMm;
        this.$planePosition = planePosition;
        this.$showLabels = showLabels;
        this.$modifier = modifier;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changedValue) {
        int variant = this.variant;
        Composer composer2 = (Composer) composer;
        switch (variant) {
            case 0: {
                ((Integer) changedValue).intValue();
                // Only the stored flags, adjusted here, reach the chart; the value supplied by the
                // caller is unboxed as an Integer, which fails if it is anything else.
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                PlaneSurface3DChartKt.PlaneSurface3DChart(this.$networkResult, this.$points, this.$azimuthDeg, this.$tiltDeg, this.$scale, this.$planeWidthMm, this.$planePosition, this.$showLabels, this.$modifier, composer2, updatedFlags, this.$$default);
                return Unit.INSTANCE;
            }
            default: {
                ((Integer) changedValue).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                PlaneSurface3DChartKt.PlaneSurface3DChart(this.$networkResult, this.$points, this.$azimuthDeg, this.$tiltDeg, this.$scale, this.$planeWidthMm, this.$planePosition, this.$showLabels, this.$modifier, composer2, updatedFlags, this.$$default);
                return Unit.INSTANCE;
            }
        }
    }
}
