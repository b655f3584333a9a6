/*
 * The semantics key under which a selection handle's HandleInfo is published, named
 * SelectionHandleInfo.
 */
package selection

import androidx.compose.ui.semantics.SemanticsPropertyKey

object HandleSemantics {
  val handleInfo = SemanticsPropertyKey<HandleInfo>("SelectionHandleInfo")
}
