package app.ui.common

import androidx.compose.ui.input.pointer.PointerInputScope

import r.N_2
import r.t1

suspend fun PointerInputScope.pointerInputCoroutine(drawer: (Float) -> Unit) {
  // N_2.e starts only after t1.e returns. Both get this scope and the same drawer.
  t1.e(this, ComposableSingletons(this, drawer, 0))
  N_2.e(this, DragHandler(this, drawer, 0))
}
