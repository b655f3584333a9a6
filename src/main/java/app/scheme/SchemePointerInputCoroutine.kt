package app.scheme

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import app.gestures.TapGestures
import app.util.Callback1
import ru.dortador.app.domain.scheme.SchemeLineGeometry

/**
 * Runs tap detection for the scheme, passing each tap to LineTapHandler with the hit radius, tap
 * offset and lines.
 */
suspend fun PointerInputScope.schemePointerInput(
    hitRadius: Float,
    tapOffset: Offset,
    lines: List<SchemeLineGeometry>,
    onLineTapped: Callback1<String>,
) = TapGestures.detectTapGestures(this, LineTapHandler(this, hitRadius, tapOffset, lines, onLineTapped))
