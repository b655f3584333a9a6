/*
 * Builds the results screen for a measurement session. ResultsScreen keeps only lines that have
 * points and decides between the whole-surface plane view (a plane session with no line selected)
 * and a single line. It gives each line a colour, keeps the dropdown's open state and a chart
 * reset key, and passes all of this to ResultsScreenContent inside a white Scaffold with a top
 * bar. LineDropdown works out the label for the current selection, while the caller owns the
 * expanded flag. The points sections put a title over a card that fills the remaining height, and
 * formatValue shortens numbers for display.
 */
package app.ui.results

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import ru.dortador.app.domain.model.MeasurementLine
import ru.dortador.app.domain.model.MeasurementSession
import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor
import ru.dortador.app.domain.processing.StraightnessLevelProcessor
import ru.dortador.app.domain.scheme.SchemeTemplates
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun LineDropdown(
    lines: List<MeasurementLine>,
    selectedLineId: String?,
    offerWholeSurface: Boolean,
    lineColorOf: (String) -> Color,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    onSelectLine: (String?) -> Unit,
) {
    // The whole-surface label applies only while no line id is chosen and that option is offered.
    // A chosen id takes its label from the matching line. Otherwise the first line is shown, or
    // "—" when the list is empty.
    val selectedLabel = when {
        offerWholeSurface && selectedLineId == null -> "Вся поверхность"
        selectedLineId != null -> lines.firstOrNull { it.id == selectedLineId }?.let { "Линия ${it.label}" }
        else -> lines.firstOrNull()?.let { "Линия ${it.label}" } ?: "—"
    }

    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = onExpandedChange,
        modifier = Modifier.fillMaxWidth(),
    ) {
        // LineDropdownBox returns a function that is invoked with the dropdown box scope as its
        // receiver.
        LineDropdownBox(
            selectedLabel,
            expanded,
            onExpandedChange,
            offerWholeSurface,
            selectedLineId,
            lineColorOf,
            onSelectLine,
            lines,
        )(this)

    }
}

@Composable
fun ResultsScreen(
    session: MeasurementSession?,
    selectedLineId: String?,
    result: StraightnessLevelProcessor.Result?,
    planeResult: PlaneHeightNetworkProcessor.Result?,
    statusMessage: String,
    isError: Boolean,
    onSelectLine: (String?) -> Unit,
    onLoadFile: () -> Unit,
    onBack: () -> Unit,
    onForward: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Lines without points are dropped here, so they never appear in the dropdown, the colour map
    // or the content.
    val lines = session?.lines
        ?.filter { it.points.isNotEmpty() }
        ?: emptyList()
    val isPlane = session?.kind?.isPlane == true
    // In a plane session, picking a specific line switches from the surface view to that line's
    // view.
    val showPlane = isPlane && selectedLineId == null
    // Ids are sorted so the palette receives them in the same order whatever order the session
    // lists its lines in.
    val lineIds = remember(lines) { lines.map { it.id }.sorted() }
    val lineColors = remember(lineIds) { LineColorPalette.mapLineColors(lineIds) }

    // Outside plane view, an id that matches no line falls back to the first line. For example,
    // selecting "B" when only "A" and "C" have points shows "A".
    val shownLine = if (showPlane) null else lines.find { it.id == selectedLineId } ?: lines.firstOrNull()
    val dropdownExpanded = remember { mutableStateOf(false) }
    val schemeTitle = session?.let { SchemeTemplates.forSession(it).titleRu }

    val sessionId = session?.id
    // The key changes whenever the selection, the plane mode or the session changes, so content
    // keyed on it can reset the chart.
    val chartResetKey = remember(selectedLineId, showPlane, sessionId) {
        listOf(selectedLineId, showPlane, session?.id)
    }

    Scaffold(
        modifier = modifier,
        topBar = {
            ResultsTopBar(
                session = session,
                onBack = { onBack() },
                onForward = { onForward() },
            )
        },
        containerColor = Color.White
        ) { paddingValues ->
        ResultsScreenContent(lines, showPlane, planeResult, lineColors, shownLine, result, session, schemeTitle, statusMessage, isError, onLoadFile, isPlane, selectedLineId, onSelectLine, dropdownExpanded, chartResetKey, lineIds)(paddingValues)
    }
}

@Composable
internal fun <T : Any> ScrollablePointsSection(
    title: String,
    points: List<T>,
    lineColorProvider: (Any) -> String,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium
        )

        // weight(1f) makes the card take all of the column's height left below the title.
        Card(modifier = Modifier.fillMaxWidth().weight(1f)) {
            PointsCardContent(points, lineColorProvider)(this)
        }
    }
}

@Composable
internal fun UnifiedPointsSection(
    points: List<PlaneHeightNetworkProcessor.UnifiedPoint>,
    lineColorProvider: (String) -> Color,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Все точки (единая СК)",
            style = MaterialTheme.typography.titleMedium
        )

        Card(modifier = Modifier.fillMaxWidth().weight(1f)) {
            UnifiedPointsCardContent(points, lineColorProvider)(this)
        }
    }
}

// Three decimals, trailing zeros and a dangling separator dropped, "-0" shown as "0".
fun formatValue(value: Double): String {
    // Locale.US guarantees a '.' separator, which the trimming relies on. For example, 2.0 gives
    // "2.000", then "2.", then "2", and -0.0004 gives "-0.000", then "-0", then "0".
    val raw = String.format(Locale.US, "%.3f", value)
    val trimmed = if (raw.contains('.')) raw.trimEnd('0').trimEnd('.') else raw
    return if (trimmed == "-0") "0" else trimmed
}
