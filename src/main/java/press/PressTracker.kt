/*
 * Writing current makes its readers recompose; null means no press.
 */
package press

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** The current press, or null. */
class PressTracker {
  val current: MutableState<PressPoint?> = mutableStateOf(null)
}
