package app.ui.measure

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Fixed text for an empty list of points.
 */
val EmptyListText: @Composable () -> Unit = {
    Text(text = "Нет точек")
}
