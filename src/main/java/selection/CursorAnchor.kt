/*
 * A fun interface, so a lambda returning an Offset can serve as an anchor.
 */
package selection

import androidx.compose.ui.geometry.Offset

/** Where the cursor handle points. */
fun interface CursorAnchor {
  fun position(): Offset
}
