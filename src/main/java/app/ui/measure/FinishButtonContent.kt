package app.ui.measure

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Label of the confirm button that closes the "line fully measured" dialog.
 */
val FinishButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Готово")
}
