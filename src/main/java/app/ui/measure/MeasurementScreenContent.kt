/*
 * Draws the measurement screen as one vertical column: an optional banner, an undo/reset row, a
 * next-point caption, the X and Y inputs, an add/voice row, the zoomable scheme chart and, unless
 * hidePoints is set, the recorded points with a summary and a CSV button. It holds no state of its
 * own. The caller passes in every value and gets back every edit and click through the lambdas.
 * The lineSelected flag enables or disables nearly every input control, so with no line chosen
 * only the chart and the export button respond.
 */
package app.ui.measure

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ru.dortador.app.domain.model.MeasurementLine
import ru.dortador.app.domain.model.MeasurementSession
import ru.dortador.app.domain.scheme.SchemeTemplate
import app.scheme.SchemeLevelPlacement
import app.scheme.SchemePointMarker
import app.ui.common.ZoomableChartBox

/**
 * lineSelected and selectedLine are separate inputs, so lineSelected can be true while
 * selectedLine is null; the undo button and the point caption both allow for that case.
 */
@Composable
internal fun MeasurementScreenContent(
    padding: PaddingValues,
    hasHeader: Boolean,
    headerTitle: String,
    headerAction: () -> Unit,
    lineSelected: Boolean,
    selectedLine: MeasurementLine?,
    pointLabel: String,
    chartBottomInset: Dp,
    session: MeasurementSession,
    scheme: SchemeTemplate,
    hidePoints: Boolean,
    summaryText: String,
    isError: Boolean,
    onExportClick: () -> Unit,
    onUndoClick: () -> Unit,
    onResetClick: () -> Unit,
    focusRequester: FocusRequester,
    fieldValue: String,
    onFieldChange: (String) -> Unit,
    onConfirmClick: () -> Unit,
    secondFieldValue: String,
    onSecondFieldChange: (String) -> Unit,
    onVoiceToggleClick: () -> Unit,
    lineStyles: LinkedHashMap<String, MeasurementLine>,
    visiblePointIds: Set<String>,
    chartSeries: List<SchemePointMarker>,
    chartState: SchemeLevelPlacement?,
    chartConfig: Pair<Float, Float>?,
    onChartPointSelected: (String) -> Unit
) {
    // The chart is the only child with weight(1f), so it takes whatever height the other rows and
    // the fixed 140.dp card leave over.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .padding(horizontal = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // hasHeader also switches the voice button's label further down, so the banner and that
        // label always change together.
        if (hasHeader) {
            showVoiceInputBanner(headerTitle, headerAction)
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Undo needs a selected line that already holds a point. A null selectedLine or null
            // points makes the comparison with true false, so the button is disabled.
            OutlinedButton(
                onClick = onUndoClick,
                modifier = Modifier.weight(1f),
                enabled = lineSelected && selectedLine?.points?.isNotEmpty() == true
            ) {
                Text("Отменить последнюю")
            }
            // Unlike undo, reset only checks lineSelected, so it stays enabled on a line with zero
            // points.
            OutlinedButton(
                onClick = onResetClick,
                modifier = Modifier.weight(1f),
                enabled = lineSelected // уже выбрана
            ) {
                ResetLineButtonContent()
            }
        }
        // Worked example: a line with 3 points gives point number 4. If lineSelected is true but
        // selectedLine is null, the size falls back to 0 and the caption shows number 1.
        val nextPointLabel = if (lineSelected) {
            val currentLength = selectedLine?.points?.size ?: 0
            "Следующая точка №${currentLength + 1} · $pointLabel"
        } else {
            "Выберите линию на схеме"
        }
// --- Поля ввода ---
        Text(
            text = nextPointLabel,
            style = MaterialTheme.typography.labelMedium
        )
        // One colour set, built once per composition, is shared by both fields so X and Y always
        // look the same.
        val fieldColors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Color.Black,
            unfocusedTextColor = Color.Black,
            cursorColor = Color.Black
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Only the X field takes focusRequester, so the caller can move focus to X, for
            // example after a point is added.
            OutlinedTextField(
                value = fieldValue,
                onValueChange = onFieldChange,
                modifier = Modifier.weight(1f).focusRequester(focusRequester),
                enabled = lineSelected,
                label = { Text("X") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true,
                colors = fieldColors
            )
            // Only Y sets ImeAction.Done. Pressing Done there calls onConfirmClick, the same
            // handler as the add button, so a point can be entered without leaving the keyboard.
            OutlinedTextField(
                value = secondFieldValue,
                onValueChange = onSecondFieldChange,
                modifier = Modifier.weight(1f),
                enabled = lineSelected,
                label = { Text("Y") },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Decimal,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onDone = { onConfirmClick() }),
                singleLine = true,
                colors = fieldColors
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Adding a point checks nothing but lineSelected. Whether the X and Y text can be
            // parsed is left to onConfirmClick.
            Button(
                onClick = onConfirmClick,
                modifier = Modifier.weight(1f),
                enabled = lineSelected
            ) {
                Text("Добавить точку")
            }
            // The same hasHeader flag that shows the voice banner also turns this button's label
            // into the stop label. The handler is onVoiceToggleClick in both cases.
            OutlinedButton(
                onClick = onVoiceToggleClick,
                modifier = Modifier.weight(1f),
                enabled = lineSelected,
                content = {
                    VoiceToggleButtonContent(hasHeader)()
                }
            )
        }


        // --- График ---
        ZoomableChartBox(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(bottom = chartBottomInset),
            resetKey = Triple(
                session.id,
                scheme.id,
                selectedLine?.id
            )
        ) { scale, offset ->
            SchemeCanvasLambda(
                scheme,
                session,
                lineStyles,
                visiblePointIds,
                chartSeries,
                chartState,
                chartConfig,
                onChartPointSelected
            ).invoke(scale, offset, currentComposer, 0)
        }

        // --- Таблица точек ---
        if (!hidePoints) {
            // When no line is passed in, the card falls back to the session's own selected line,
            // so the table can still show points while the caption says no line is chosen.
            val displayLine = selectedLine ?: session.selectedLine()
            Text(
                text = "Записанные точки",
                style = MaterialTheme.typography.labelLarge
            )
            // The fixed 140.dp height keeps the table from taking space from the weighted chart
            // above it.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(140.dp)
            ) {
                // LineCardContent returns a function that is called with the Card's content scope,
                // so whatever it draws is laid out inside the card.
                LineCardContent(displayLine)(this)
            }

            // An error summary uses the error color, any other the normal on-surface
            // color.
            Text(
                text = summaryText,
                color = if (isError)
                    MaterialTheme.colorScheme.error
                else {
                    MaterialTheme.colorScheme.onSurface
                },
                style = MaterialTheme.typography.bodySmall
            )

            // Saving the CSV is not gated on a selected line, but it only appears while the points
            // section is visible.
            OutlinedButton(
                onClick = onExportClick,
                modifier = Modifier.fillMaxWidth()
            ) {
                SaveCsvButtonContent()
            }
        }

    }
}
