/*
 * Supplies the top bar's trailing actions as a RowScope composable that is invoked inside a Row.
 */
package app.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

class TopBarActions(
  val showNavIcon: Boolean,
  val navAction: () -> Unit
) {
  @Composable
  public operator fun RowScope.invoke() {
    // When this is false, nothing is emitted.
    if (showNavIcon) {
      IconButton(onClick = navAction) {
        Icon(ArrowForwardIcon(), contentDescription = "Вперёд")
      }
    }
  }
}
