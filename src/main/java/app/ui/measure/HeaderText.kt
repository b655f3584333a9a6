package app.ui.measure

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Fixed screen header, held in one shared lambda.
 */
val HeaderText: @Composable () -> Unit = {
    Text(text = "Измерение")
}
