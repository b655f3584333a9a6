/*
 * Emits the fixed text of the new-measurement button inside a row scope.
 */
package app.setup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.NewMeasurementButtonLabel() {
  Text("Новое измерение")
}
