/*
 * Maps a tap on the zoomed and panned scheme canvas to the nearest drawn line and reports that
 * line's id. The tap position is first taken back through the current scale and pan. It is then
 * divided by the canvas size in pixels, so it lies in the same normalized space as the line
 * geometries. Each geometry is measured against that point by point-to-segment distance. A line is
 * reported only when it lies within the fixed cut-off; otherwise the tap does nothing.
 */
package app.scheme;

import app.ui.common.ZoomableChartBoxKt;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.geometry.OffsetKt;
import androidx.compose.ui.input.pointer.PointerInputScope;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import ru.dortador.app.domain.scheme.SchemeLineGeometry;

public final class LineTapHandler implements Function1<Offset, Unit> {
    public final long panOffset;
    public final List<SchemeLineGeometry> geometries;
    public final Function1 onLineSelected;
    public final PointerInputScope pointerScope;
    public final float scale;

    public LineTapHandler(PointerInputScope pointerInputScope, float scale, long panOffset, List<SchemeLineGeometry> geometries, Function1 onLineSelected) {
        this.pointerScope = pointerInputScope;
        this.scale = scale;
        this.panOffset = panOffset;
        this.geometries = geometries;
        this.onLineSelected = onLineSelected;
    }

    @Override
    public final Unit invoke(Offset arg) {
        Offset offset = (Offset) arg;
        PointerInputScope pointerInputScope = this.pointerScope;
        float width = SchemePointerInputCoroutineKt.widthPx(pointerInputScope);
        float height = SchemePointerInputCoroutineKt.heightPx(pointerInputScope);
        long unscaled = ZoomableChartBoxKt.unscaleOffset(offset.getPackedValue(), width, height, this.scale, this.panOffset);
        // Dividing by width and height puts the point in the 0..1 space of the geometries. For
        // example, an unscaled point of (300, 200) on a 600 by 400 pixel canvas becomes (0.5,
        // 0.5).
        long normalized = OffsetKt.Offset(SchemePointerInputCoroutineKt.offsetX(unscaled) / width, SchemePointerInputCoroutineKt.offsetY(unscaled) / height);
        // Find the line closest to the tap in normalized coordinates
        Iterator<SchemeLineGeometry> iterator = this.geometries.iterator();
        SchemeLineGeometry selected = null;
        SchemeLineGeometry closest;
        if (!iterator.hasNext()) {
            closest = null;
        } else {
            closest = iterator.next();
            if (iterator.hasNext()) {
                float minDistance = SchemeCanvasKt.distanceToSegment(normalized, closest);
                do {
                    SchemeLineGeometry candidate = iterator.next();
                    float distance = SchemeCanvasKt.distanceToSegment(normalized, candidate);
                    // The test is strictly greater, so on a tie the earlier geometry is kept and
                    // the first of several equally close lines wins.
                    if (Float.compare(minDistance, distance) > 0) {
                        closest = candidate;
                        minDistance = distance;
                    }
                } while (iterator.hasNext());
            }
        }
        SchemeLineGeometry schemeLineGeometry = closest;
        // An empty geometry list leaves closest null, and the tap is ignored without calling
        // onLineSelected.
        if (schemeLineGeometry != null) {
            // Taps farther than this from the closest line select nothing
            if (SchemeCanvasKt.distanceToSegment(normalized, schemeLineGeometry) < 0.08f) {
                selected = schemeLineGeometry;
            }
            if (selected != null) {
                String lineId = selected.getLineId();
                this.onLineSelected.invoke(lineId);
            }
        }
        return Unit.INSTANCE;
    }
}
