/*
 * Holds every argument of one SchemeCanvas call, so the call can be repeated with identical inputs
 * when Compose reruns that scope. The constructor only stores values. Given the Composer, invoke
 * calls SchemeCanvasKt.SchemeCanvas with the stored fields, two recomputed change-flag words and
 * the stored defaults mask.
 */
package app.scheme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SchemeCanvasComposable implements Function2 {
    public final long canvasSize;
    public final int changedFlags;
    public final int changedFlags1;
    public final int repeatFlags;
    public final List lines;
    public final Map labels;
    public final String startLabel;
    public final String endLabel;
    public final Set flags;
    public final List geometries;
    public final SchemeLevelPlacement handler;
    public final Pair style;
    public final float strokeWidth;
    public final Function1 pointerCallback;
    public final Modifier modifier;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Bit 0 is set before conversion so the rerun is not skipped; the second word is converted
        // without it.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        int updatedFlags1 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags1);
        // The defaults mask is passed through unchanged, unlike the two change-flag words.
        int defaults = this.repeatFlags;
        // Arguments are positional, so the constructor's parameter order and this call's order
        // must stay aligned with the SchemeCanvas signature.
        SchemeCanvasKt.SchemeCanvas(this.lines, this.labels, this.startLabel, this.endLabel, this.flags, this.geometries, this.handler, this.style, this.strokeWidth, this.canvasSize, this.pointerCallback, this.modifier, composer, updatedFlags, updatedFlags1, defaults);
        return Unit.INSTANCE;
    }

    public SchemeCanvasComposable(List lines, Map labels, String startLabel, String endLabel, Set flags, List geometries, SchemeLevelPlacement handler, Pair style, float strokeWidth, long canvasSize, Function1 pointerCallback, Modifier modifier, int changedFlags, int changedFlags1, int repeatFlags) {
        this.lines = lines;
        this.labels = labels;
        this.startLabel = startLabel;
        this.endLabel = endLabel;
        this.flags = flags;
        this.geometries = geometries;
        this.handler = handler;
        this.style = style;
        this.strokeWidth = strokeWidth;
        this.canvasSize = canvasSize;
        this.pointerCallback = pointerCallback;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.changedFlags1 = changedFlags1;
        this.repeatFlags = repeatFlags;
    }
}
