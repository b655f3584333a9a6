/*
 * Draws an exposed dropdown for choosing a measurement line: a read-only text field anchors the
 * menu and shows the current label, and the menu lists an optional whole-surface entry followed by
 * one row per line. The class holds no state of its own; the label, expanded flag and selected id
 * all come in through the constructor, so the caller must pass fresh values and react to
 * onExpandedChange and onSelectLine. invoke needs the scope of an ExposedDropdownMenuBox, which
 * supplies both menuAnchor and ExposedDropdownMenu. The same lineColorOf feeds the field's leading
 * dot and every menu row's dot, so a selected line shows one colour in both places.
 */
package app.ui.results

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.measure.ActionLambda
import app.ui.measure.PointValueSelector
import ru.dortador.app.domain.model.MeasurementLine

@OptIn(ExperimentalMaterial3Api::class)
internal class LineDropdownBox(
    private val selectedLabel: String?,
    private val expanded: Boolean,
    private val onExpandedChange: (Boolean) -> Unit,
    private val offerWholeSurface: Boolean,
    private val selectedLineId: String?,
    private val lineColorOf: (String) -> Color,
    private val onSelectLine: (String?) -> Unit,
    private val lines: List<MeasurementLine>
) {
    @Composable
    operator fun invoke(scope: ExposedDropdownMenuBoxScope) {
        // A null selectedLabel is shown as a dash.
        val label = selectedLabel ?: "—"
        // Passing expanded lets the standard arrow icon follow the menu's open state.
        val trailingIcon = @Composable {
            ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded)
        }
        val leadingIcon: @Composable () -> Unit = {
            when {
                // No single line chosen: show a row of three coloured dots
                offerWholeSurface && selectedLineId == null -> Row(
                    modifier = Modifier.padding(start = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    val colors = listOf(
                        Color(0xFFE53935),
                        Color(0xFF1E88E5),
                        Color(0xFF43A047),
                    )
                    // Each dot is 8dp plus 2dp end padding, so with the row's 8dp start padding
                    // the three dots span 38dp.
                    colors.forEach { color ->
                        Box(
                            modifier = Modifier
                                .padding(end = 2.dp)
                                .size(8.dp)
                                .background(color, CircleShape),
                        )
                    }
                }

                // The branches never overlap: the dots need a null selectedLineId. With no
                // whole-surface entry and no selectedLineId, no leading icon is drawn.
                selectedLineId != null -> Box(
                    modifier = Modifier
                        .padding(start = 12.dp)
                        .size(12.dp)
                        .background(lineColorOf(selectedLineId), CircleShape)
                )
            }
        }
        // The field is disabled and read-only, so nothing can be typed into it; the menuAnchor
        // modifier, enabled on its own, is what ties the field to the menu.
        TextField(
            value = label,
            onValueChange = PointValueSelector(5),
            modifier = with(scope) {
                // menuAnchor is a member of the dropdown box scope, so it needs with(scope);
                // fillMaxWidth is chained after it.
                Modifier.menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable, enabled = true)
            }.fillMaxWidth(),
            enabled = false,
            readOnly = true,
            label = { LineFieldLabel() },
            leadingIcon = leadingIcon,
            trailingIcon = trailingIcon,
        )
        // The menu is shown while expanded is true; closing it is routed back through
        // onExpandedChange.
        scope.ExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = ValueCallback(onExpandedChange, 0)
        ) {
            // This extra first entry appears only while offerWholeSurface is true.
            if (offerWholeSurface) {
                DropdownMenuItem(
                    text = { LegendRowComposable() },
                    onClick = ValueCallback(onSelectLine, 1),
                )
            }
            // One entry per line, in list order; with an empty list and no whole-surface entry the
            // menu has no items.
            lines.forEach { line ->
                val color = lineColorOf(line.id)
                DropdownMenuItem(
                    text = {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Box(
                                modifier = Modifier
                                    .size(12.dp)
                                    .background(color, CircleShape),
                            )
                            Spacer(modifier = Modifier.width(10.dp))
                            // For example, a line labelled A with 4 points reads "Линия A (4
                            // точ.)".
                            Text("Линия ${line.label} (${line.points.size} точ.)")
                        }
                    },
                    onClick = ActionLambda(onSelectLine, line, 1),
                )
            }
        }
    }
}
