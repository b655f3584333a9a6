package app.ui.measure

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Fixed title of the "line fully measured" note.
 */
val HintBannerContent: @Composable () -> Unit = {
    Text(text = "Линия измерена")
}
