/*
 * Geometry helpers for drawing the scheme: one rotates a local point about a centre, and the other
 * finds a point along a normalized line in canvas pixels.
 */
package app.scheme;

import androidx.compose.ui.geometry.OffsetKt;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.ranges.RangesKt;

import ru.dortador.app.domain.scheme.SchemeLineGeometry;

public abstract class SchemeGeometry {
    public static final int zeroIndex = 0;
    public static final long blackColor = ColorKt.Color(4278190080L);

    /**
     * Applies the 2D rotation with the given cos and sin, then shifts by (cx, cy). For example,
     * (1, 0) with cos 0 and sin 1 around (10, 10) gives (10, 11).
     */
    public static final long rotatedOffset(float x, float y, float cx, float cy, float cos, float sin) {
        return OffsetKt.Offset(cx + ((cos * x) - (sin * y)), cy + ((sin * x) + (cos * y)));
    }

    // Point at the given fraction along the line, scaled from normalized to canvas coordinates
    public static final long pointOnLine(SchemeLineGeometry schemeLineGeometry, float position, float scaleX, float scaleY) {
        float fraction = RangesKt.coerceIn(position, 0.0f, 1.0f);
        float startX = schemeLineGeometry.getStartX();
        float x = (schemeLineGeometry.getEndX() - schemeLineGeometry.getStartX()) * fraction + startX;
        float startY = schemeLineGeometry.getStartY();
        return OffsetKt.Offset(x * scaleX, ((schemeLineGeometry.getEndY() - schemeLineGeometry.getStartY()) * fraction + startY) * scaleY);
    }
}
