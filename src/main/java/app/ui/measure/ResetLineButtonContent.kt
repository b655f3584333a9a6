/*
 * Button label for resetting the line, drawn as one Text in the row.
 */
package app.ui.measure

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val ResetLineButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Сбросить линию")
}
