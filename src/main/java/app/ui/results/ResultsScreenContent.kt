/*
 * Builds the results screen as one column of three stacked regions: a header that scrolls on its
 * own, a chart area, and a points section below it. All data, callbacks and the dropdown's open
 * flag come in through the constructor, so the caller owns all state except the 3D view angle and
 * rotation that the 3D branch remembers. The chart area and the points section walk the same order
 * of checks: no lines, 3D with a plane result, then a selected line with a straightness result,
 * then a fallback. User actions leave only through onLoadFile and onSelectLine, and the dropdown
 * writes its open or closed state back into the shared MutableState.
 */
package app.ui.results

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.common.HorizontalViewRotationSlider
import app.ui.common.VerticalViewAngleSlider
import app.ui.common.ZoomableChartBox
import app.ui.measure.PointValueSelector

import ru.dortador.app.domain.model.MeasurementKind
import ru.dortador.app.domain.model.MeasurementLine
import ru.dortador.app.domain.model.MeasurementSession
import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor
import ru.dortador.app.domain.processing.StraightnessLevelProcessor
import ru.dortador.app.domain.scheme.PlanePositionCalculator
import ru.dortador.app.domain.scheme.PlaneSchemeReference

/**
 * Holds every input the screen needs so that invoke can draw it. Callers build an instance and
 * then call it like a function, passing the padding to apply first.
 */
class ResultsScreenContent(
    val lines: List<MeasurementLine>,
    val is3d: Boolean,
    val planeResult: PlaneHeightNetworkProcessor.Result?,
    val lineColors: Map<String, Color>,
    val selectedLine: MeasurementLine?,
    val straightnessResult: StraightnessLevelProcessor.Result?,
    val session: MeasurementSession?,
    val schemeTitle: String?,
    val statusText: String,
    val isError: Boolean,
    val onLoadFile: () -> Unit,
    val isPlaneMode: Boolean,
    val selectedLineId: String?,
    val onSelectLine: (String?) -> Unit,
    val dropdownExpanded: MutableState<Boolean>,
    val chartResetKey: List<*>,
    val lineIds: List<String>
) {
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // The caller's innerPadding is applied before a fixed 12 dp horizontal and 8 dp vertical
        // inset. The header takes no weight, so it sizes to its content. The chart (weight 1) and
        // the points section (weight 0.28) split the height that is left: with 1280 units left,
        // the chart gets 1280 / 1.28 = 1000 and the table gets 280.
        Column(
            Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = 12.dp, vertical = 8.dp)
        ) {
            // Header: session parameters, status, actions and line selection
            Column(
                Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The parameter line needs both the session and a scheme title. stepMm is cut to a
                // whole number with toLong, so a step of 100.9 is shown as 100.
                if (session != null && schemeTitle != null) {
                    Text(
                        "${schemeTitle} \u00b7 шаг ${session.stepMm.toLong()} мм \u00b7 \u03bb=${session.levelDivisionMmPerM} мм/м",
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // A blank status shows nothing. isError only picks the error colour over onSurface
                // for the same text.
                if (statusText.isNotBlank()) {
                    Text(
                        statusText,
                        color = if (isError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                // The button only forwards the click to onLoadFile. Loading and parsing happen in
                // the caller.
                OutlinedButton(
                    onClick = onLoadFile,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    LoadCsvButtonLabel()
                }
                when {
                    // Plane mode is checked first because it shows the dropdown even for a single
                    // line, keyed by selectedLineId. Other modes need more than one line before a
                    // dropdown is worth showing.
                    isPlaneMode && lines.isNotEmpty() -> {
                        // The open flag lives in the caller's MutableState. The toggle lambda
                        // writes straight into it, so the menu's state survives recomposition and
                        // the caller can reset it.
                        LineDropdown(
                            lines,
                            selectedLineId,
                            true,
                            LineColorLookup(lineColors),
                            dropdownExpanded.value,
                            { dropdownExpanded.value = it },
                            {
                                // Every pick also closes the dropdown, so the menu never stays
                                // open once a line (or the whole surface) is chosen.
                                onSelectLine(it)
                                dropdownExpanded.value = false
                            }
                        )
                    }
                    // This branch is reached only outside plane mode, or in plane mode with no
                    // lines. It shows the highlight from selectedLine rather than from the raw id
                    // and colours entries through FallbackColorLookup.
                    lines.size > 1 -> {
                        LineDropdown(
                            lines,
                            selectedLine?.id,
                            false,
                            FallbackColorLookup(lineColors),
                            dropdownExpanded.value,
                            { dropdownExpanded.value = it },
                            {
                                // This closes the dropdown just as the plane branch does, so
                                // toggling behaves the same in both modes.
                                onSelectLine(it)
                                dropdownExpanded.value = false
                            }
                        )
                    }
                    // With at most one line there is nothing to choose, so a coloured dot and a
                    // label stand in for the dropdown. A line with no entry in lineColors gets a
                    // gray dot.
                    selectedLine != null -> {
                        Row(
                            Modifier,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Box(
                                Modifier
                                    .size(12.dp)
                                    .background(lineColors[selectedLine.id] ?: Color.Gray, CircleShape)
                            )
                            Spacer(Modifier.width(8.dp))
                            Text(
                                "Линия ${selectedLine.label} \u00b7 ${selectedLine.points.size} точек",
                                style = MaterialTheme.typography.titleSmall
                            )
                        }
                    }
                    else -> {
                    }
                }
                // STRAIGHT sessions win over isPlaneMode. A null session makes the kind null,
                // which falls through to the plane check. While the matching result is still null,
                // no summary text is shown.
                if (session?.kind == MeasurementKind.STRAIGHT) {
                    if (straightnessResult != null) {
                        Text(
                            "Непрямолинейность: ${formatValue(straightnessResult.straightnessMm)} мм (+${
                                formatValue(
                                    straightnessResult.maxPlusDeviationMm
                                )
                            } / ${formatValue(straightnessResult.maxMinusDeviationMm)})",
                            style = MaterialTheme.typography.titleSmall
                        )
                    }
                } else if (isPlaneMode) {
                    if (planeResult != null) {
                        Text(
                            "Плоскостность: ${formatValue(planeResult.flatnessMm)} мм (+${
                                formatValue(
                                    planeResult.maxPlusDeviationMm
                                )
                            } / ${formatValue(planeResult.maxMinusDeviationMm)})",
                            style = MaterialTheme.typography.titleSmall
                        )
                    }
                    // In 2D plane mode the straightness of the line picked in the dropdown is also
                    // shown, under the flatness summary.
                    if (!is3d && straightnessResult != null) {
                        Text(
                            "Непрямолинейность линии ${straightnessResult.lineLabel}: ${
                                formatValue(
                                    straightnessResult.straightnessMm
                                )
                            } мм",
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
            // Main chart area
            Box(
                Modifier
                    .weight(1f)
                    .fillMaxWidth()
            ) {
                // Same order of checks as the points section below: an empty list wins, then 3D
                // with a plane result, then 3D without one, then the single-line profile.
                if (lines.isEmpty()) {
                    Text(
                        "Выберите файл или завершите измерение",
                        Modifier.padding(16.dp)
                    )
                } else if (is3d && planeResult != null) {
                    // These states are remembered without keys, so they persist only while this
                    // branch stays in composition. Leaving 3D resets them to these starting values
                    // the next time it is shown.
                    val viewAngle = remember { mutableFloatStateOf(0.72f) }
                    val viewRotation = remember { mutableFloatStateOf(0.0f) }
                    // The corner position is recomputed only when the session object changes. With
                    // no session it stays null and is passed on as null.
                    val cornerPosition: PlanePositionCalculator.PlanePosition? = remember(session) {
                        if (session != null) PlaneSchemeReference.cornerMm(session) else null
                    }
                    Row(Modifier.fillMaxSize()) {
                        // The angle slider sits to the left and takes the full height. Its
                        // callback writes the float state, which recomposes the chart with the new
                        // angle.
                        VerticalViewAngleSlider(
                            viewAngle.floatValue,
                            { viewAngle.floatValue = it },
                            Modifier
                                .fillMaxHeight()
                                .padding(end = 4.dp)
                        )
                        Column(
                            Modifier
                                .weight(1f)
                                .fillMaxSize()
                        ) {
                            // The zoom box hands its scale and offset to the content lambda, which
                            // passes them into the 3D chart as explicit arguments. Changing
                            // chartResetKey resets the zoom.
                            ZoomableChartBox(
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxWidth(),
                                resetKey = chartResetKey,
                                disableGraphicsLayer = true
                            ) { scale, offset ->
                                PlaneSurface3DChart(
                                    planeResult,
                                    lineIds,
                                    viewAngle.floatValue,
                                    viewRotation.floatValue,
                                    scale,
                                    offset,
                                    cornerPosition,
                                    true
                                )
                            }
                            // The rotation slider sits under the chart, inside the same column.
                            // The angle slider stays beside both.
                            HorizontalViewRotationSlider(
                                viewRotation.floatValue,
                                { viewRotation.floatValue = it },
                                Modifier.padding(top = 4.dp)
                            )
                        }
                    }
                } else if (is3d) {
                    // 3D was requested but the plane processor produced no result, so only a
                    // message is shown.
                    Text(
                        "Недостаточно данных для 3D-поверхности",
                        Modifier.padding(16.dp)
                    )
                } else if (selectedLine != null && straightnessResult != null) {
                    // Both lists are mapped from the same points in the same order, so index i in
                    // each describes one point.
                    val distancesMm = straightnessResult.points.map { it.sMm }
                    val deviationsMm = straightnessResult.points.map { it.deviationMm }
                    // The scale and offset from the zoom box are ignored here. The profile chart
                    // gets only the distance and deviation lists, a 0.0 argument and the line's
                    // colour, which is null when lineColors has no entry for it.
                    ZoomableChartBox(
                        modifier = Modifier.fillMaxSize(),
                        resetKey = chartResetKey
                    ) { _, _ ->
                        ProfileChart(distancesMm, deviationsMm, "Отклонение, мм", 0.0, lineColors[selectedLine.id], true, Modifier.fillMaxSize())
                    }
                } else {
                    // 2D mode without a selected line or without a straightness result ends here.
                    Text(
                        "Недостаточно данных для расчёта",
                        Modifier.padding(16.dp)
                    )
                }
            }
            // Point table below the chart
            if (lines.isEmpty()) {
                // This placeholder keeps the 0.28 weight so the split between chart and table
                // stays the same as when data is present.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .weight(0.28f)
                ) {
                    Text(
                        "Нет точек для отображения",
                        Modifier.padding(8.dp),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            } else if (is3d && planeResult != null) {
                // sortedWith returns a new, stably sorted list. Points are ordered by
                // PointValueSelector(6), and ties are broken by PointValueSelector(7).
                UnifiedPointsSection(
                    planeResult.unifiedPoints.sortedWith(
                        compareBy(PointValueSelector(6), PointValueSelector(7))
                    ),
                    PointColorLookup(lineColors),
                    Modifier.weight(0.28f)
                )
            } else if (selectedLine != null && straightnessResult != null) {
                // Lists the straightness result's points, using PointValueSelector(8) as the value
                // selector for the section.
                ScrollablePointsSection(
                    "Точки после интегрирования",
                    straightnessResult.points,
                    PointValueSelector(8),
                    Modifier.weight(0.28f)
                )
            } else {
                // An empty box with the same weight keeps the chart's height from jumping when no
                // table can be shown.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .weight(0.28f)
                )
            }
        }
    }
}
