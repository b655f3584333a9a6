package app.ui.measure

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Fixed hint shown while no line is selected.
 */
val LineHintText: @Composable () -> Unit = {
    Text(text = "Выберите линию на схеме")
}
