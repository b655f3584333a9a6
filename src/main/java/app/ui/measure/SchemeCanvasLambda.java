package app.ui.measure;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.geometry.Offset;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import app.scheme.SchemeCanvasKt;
import app.scheme.SchemeLevelPlacement;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import ru.dortador.app.domain.model.MeasurementSession;
import ru.dortador.app.domain.scheme.SchemeLineGeometry;
import ru.dortador.app.domain.scheme.SchemeTemplate;

/**
 * Composable content that receives the current zoom and packed pan offset and draws the scheme
 * canvas filling its space. It feeds the canvas the template's line geometry, per-line values, the
 * session's selected and active line ids, highlighted ids, points, palette and canvas state
 * captured at construction. Only zoom and pan arrive per call, so only they are checked for
 * change, while captured values are read as they stand.
 */
public final class SchemeCanvasLambda implements Function4 {
    public final LinkedHashMap lineValues;
    public final Function1 onLineSelected;
    public final Set highlightedIds;
    public final List points;
    public final SchemeLevelPlacement palette;
    public final MeasurementSession session;
    public final Pair canvasState;
    public final SchemeTemplate template;

    public SchemeCanvasLambda(SchemeTemplate tmp, MeasurementSession sess, LinkedHashMap lineValues, final Set highlightedIds, final List points, final SchemeLevelPlacement palette, final Pair canvasState, Function1 onLineSelected) {
        this.template = tmp;
        this.session = sess;
        this.lineValues = lineValues;
        this.highlightedIds = highlightedIds;
        this.points = points;
        this.palette = palette;
        this.canvasState = canvasState;
        this.onLineSelected = onLineSelected;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3, Object p4) {
        invoke(((Number) p1).floatValue(), ((Offset) p2).getPackedValue(), (Composer) p3, ((Number) p4).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(float zoomArg, long panOff, Composer composer, int changed) {
        // With no change info for zoom (bits 1 and 2 clear), the composer is asked and 4
        // (different) or 2 (same) is recorded; pan gets 32 or 16 in the next slot the same way.
        if ((changed & 6) == 0) {
            changed |= composer.changed(zoomArg) ? 4 : 2;
        }
        if ((changed & 48) == 0) {
            changed |= composer.changed(panOff) ? 32 : 16;
        }
        final int eventKey = 1579369991;
        final int i = changed;
        final int i2 = -1;
        // Example: incoming 128 with both arguments unchanged gives 146, and 146 & 147 is 146, so
        // drawing is skipped; a new zoom gives 148, whose masked value 144 forces a redraw.
        if ((changed & 147) == 146 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(eventKey, i, i2, "ru.dortador.app.ui.measure.MeasurementScreen.<anonymous>.<anonymous>.<anonymous> (MeasurementScreen.kt:239)");
        }
        Modifier modifier = Modifier.Companion.then(SizeKt.fillMaxSize(Modifier.Companion, 1.0f));
        List<SchemeLineGeometry> list = this.template.getLines();
        // Shifting left 24 moves the zoom and pan bits (mask 126) to 0x7e000000, the slots of
        // SchemeCanvas's ninth and tenth arguments, which are zoomArg and panOff.
        SchemeCanvasKt.SchemeCanvas(list, this.lineValues, this.session.getSelectedLineId(), this.session.getActiveLineId(), this.highlightedIds, this.points, this.palette, this.canvasState, zoomArg, panOff, this.onLineSelected, modifier, composer,
                i << 24 & 0x7e000000, 48, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
