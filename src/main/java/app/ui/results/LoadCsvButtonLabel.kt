package app.ui.results

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Label of the button that loads a measurement from a CSV file. */
internal object LoadCsvButtonLabel {
    @Composable
    operator fun invoke() {
        Text("Загрузить измерение из CSV")
    }
}
