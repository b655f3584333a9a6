package app.scheme

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import ru.dortador.app.domain.scheme.SchemeLineGeometry

/**
 * Runs tap detection for the scheme, passing each tap to LineTapHandler with the zoom scale, pan
 * offset and lines.
 */
suspend fun PointerInputScope.schemePointerInput(
    scale: Float,
    panOffset: Offset,
    lines: List<SchemeLineGeometry>,
    onLineTapped: (String) -> Unit,
) = detectTapGestures(onTap = LineTapHandler(this, scale, panOffset.packedValue, lines, onLineTapped))

// LineTapHandler is Java and cannot spell the IntSize and Offset accessors, so it reads the size
// and the packed offsets through these.
fun PointerInputScope.widthPx(): Float = size.width.toFloat()

fun PointerInputScope.heightPx(): Float = size.height.toFloat()

fun offsetX(packed: Long): Float = Offset(packed).x

fun offsetY(packed: Long): Float = Offset(packed).y
