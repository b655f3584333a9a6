package app.ui.results

import androidx.compose.runtime.Composable
import app.ui.common.DortadorTopAppBar
import ru.dortador.app.domain.model.MeasurementSession

/** Top bar of the results screen: the session name under the title, back and forward arrows. */
@Composable
internal fun ResultsTopBar(
    session: MeasurementSession?,
    onBack: () -> Unit,
    onForward: () -> Unit,
) {
    DortadorTopAppBar("Результаты", session?.name, true, onBack, true, onForward)
}
