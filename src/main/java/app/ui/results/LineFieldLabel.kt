package app.ui.results

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Label of the line dropdown's field. */
internal object LineFieldLabel {
    @Composable
    operator fun invoke() {
        Text("Линия")
    }
}
