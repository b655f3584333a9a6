/*
 * Draws the measurement scheme on a Canvas and turns taps into line ids. Drawing is handed to a
 * SchemeLinesDrawer that remember keeps until one of its inputs changes. Taps go through
 * schemePointerInput, which gets the zoom scale and pan offset that the drawer never sees.
 * distanceToSegment measures how far a point lies from a line's segment.
 */
package app.scheme

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import ru.dortador.app.domain.model.MeasurementLine
import ru.dortador.app.domain.scheme.SchemeLineGeometry
import kotlin.math.hypot

@Composable
@JvmName("SchemeCanvas")
fun SchemeCanvas(
    lines: List<SchemeLineGeometry>,
    lineStates: Map<String, MeasurementLine>,
    focusedLineId: String?,
    selectedLineId: String?,
    highlightedLineIds: Set<String> = emptySet(),
    markers: List<SchemePointMarker> = emptyList(),
    placement: SchemeLevelPlacement? = null,
    cursor: Pair<Float, Float>? = null,
    scale: Float = 1f,
    panOffset: Offset = Offset.Zero,
    onLineTapped: (String) -> Unit,
    modifier: Modifier = Modifier,
) {

    val defaultColor = Color(0xFF90A4AE)
    val focusColor = Color(0xFF1976D2)
    val selectedColor = Color(0xFFF57C00)
    val highlightColor = Color(0xFF388E3C)
    val markerColor = Color(0xFF1B5E20)
    val dotColor = Color(0xFF546E7A)
    val ringColor = Color(0xFFD84315)
    val boxed = modifier
        .fillMaxWidth()
    // pointerInput restarts its gesture coroutine whenever one of these keys changes, so taps are
    // always tested against the current lines, scale and pan rather than values captured earlier.
    val gestures =
        boxed.pointerInput(lines, scale, panOffset, onLineTapped) {
            schemePointerInput(scale, panOffset, lines, onLineTapped)
        }
    // The colors are built from constants on every call and are not keys, so only the listed state
    // decides when a new drawer is made.
    val drawer =
        remember(
            lines,
            highlightedLineIds,
            selectedLineId,
            focusedLineId,
            placement,
            markers,
            cursor,
        ) {
            SchemeLinesDrawer(
                lines,
                placement,
                markers,
                cursor,
                highlightedLineIds,
                selectedLineId,
                selectedColor,
                highlightColor,
                focusedLineId,
                focusColor,
                defaultColor,
                markerColor,
                dotColor,
                ringColor,
            )
        }
    Canvas(modifier = gestures) {
            drawer.invoke(this)
        }
}

/**
 * Takes point in the same coordinate space as the geometry's start and end values, since it
 * applies no scaling.
 */
@JvmName("distanceToSegment")
fun distanceToSegment(
    point: Offset,
    geometry: SchemeLineGeometry,
): Float {
    val sx = geometry.startX
    val sy = geometry.startY
    val ex = geometry.endX
    val ey = geometry.endY
    val dx = ex - sx
    val dy = ey - sy
    // A zero-length segment would divide by zero below, so the distance falls back to the distance
    // from the single point.
    if (dx == 0f && dy == 0f) return hypot((point.x - sx).toDouble(), (point.y - sy).toDouble()).toFloat()
    val lenSq = dx * dx + dy * dy
    // t is the projection onto the segment, clamped to its ends. For segment (0,0)-(1,0): point
    // (0.5,0.3) gives t=0.5 and distance 0.3, while point (2,0) gives t=2, clamped to 1, and
    // distance 1.
    val t = (((point.x - sx) * dx + (point.y - sy) * dy) / lenSq).coerceIn(0f, 1f)
    val proj = Offset(sx + t * dx, sy + t * dy)
    return hypot((point.x - proj.x).toDouble(), (point.y - proj.y).toDouble()).toFloat()
}
