package app.ui.common

import androidx.compose.ui.input.pointer.PointerInputScope

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures

suspend fun PointerInputScope.pointerInputCoroutine(drawer: (Float) -> Unit) {
  // detectDragGestures starts only after detectTapGestures returns. Both get this scope and the same drawer.
  detectTapGestures(onTap = ComposableSingletons(this, drawer, 0))
  detectDragGestures(onDrag = DragHandler(this, drawer, 0))
}
