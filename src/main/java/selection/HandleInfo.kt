package selection

import androidx.compose.ui.geometry.Offset
import textfield.HandleKind

/** A selection handle as the semantics tree shows it. */
data class HandleInfo(val handle: HandleKind, val position: Offset, val anchor: Int, val visible: Boolean)
