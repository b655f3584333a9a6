/*
 * Button label that reads as stopping voice while stopping is true, and as voice input otherwise.
 */
package app.ui.measure

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

fun VoiceToggleButtonContent(stopping: Boolean): @Composable RowScope.() -> Unit = {
    Text(text = if (stopping) "Остановить голос" else "Голосовой ввод")
}
