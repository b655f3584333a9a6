/*
 * Shows a scrollable form for setting up a machine-level straightness or flatness measurement,
 * where every field reads and writes MutableState objects owned by the caller. The kind selector
 * and the point or line count fields lock when readOnly is true. The chosen kind decides which
 * count fields and hints appear. Remove passes the current raw strings and kind to onRemove, while
 * Save only calls onClick, so the caller must read the states itself.
 */
package app.setup

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import ru.dortador.app.domain.model.MeasurementKind

/**
 * Parsing and range checks are left to the caller; text fields store exactly what the user types.
 * onRemove gets its arguments in the order stepX, levelReduction, pointCount, pointCountSecond,
 * name, kind, which differs from the parameter order here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ManagementContent(
    padding: PaddingValues,
    readOnly: Boolean,
    showButton: Boolean,
    onRemove: (String, String, String, String, String, MeasurementKind) -> Unit,
    highlighted: Boolean,
    highlightColor: Color,
    onClick: () -> Unit,
    expanded: MutableState<Boolean>,
    kind: MutableState<MeasurementKind>,
    name: MutableState<String>,
    nameSetter: MutableState<String>,
    pointCount: MutableState<String>,
    pointCountSecond: MutableState<String>,
    stepX: MutableState<String>,
    levelReduction: MutableState<String>,
) {
    // The outer padding applies the caller's insets outside the scroll area, and the inner 16.dp
    // padding sits inside it, so that margin scrolls with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Измерение прямолинейности и плоскостности станочным уровнем",
            color = Color.Black,
            style = MaterialTheme.typography.bodyMedium
        )

        // A single flag covers both the dropdown and the count fields, so a screen cannot lock one
        // without the other.
        val kindLocked = readOnly

        // The measurement kind can no longer be changed once points were entered
        ExposedDropdownMenuBox(
            expanded = expanded.value && !kindLocked,
            onExpandedChange = ValueStateSetter(kindLocked, expanded) as (Boolean) -> Unit
        ) {
            // The dropdown shares the same expanded and kind states as the menu box, so a
            // selection made there shows up at once in the branches below.
            MeasurementKindDropdown(
                locked = kindLocked,
                selectedKind = kind,
                expanded = expanded
            )
        }
        // The hint names the locked count to match the kind: points N for STRAIGHT, lines for
        // every other kind.
        if (kindLocked) {
            Text(
                text = if (kind.value == MeasurementKind.STRAIGHT) {
                    "Тип измерения и число точек N нельзя сменить после ввода точек"
                } else {
                    "Тип измерения и число линий нельзя сменить после ввода точек"
                },
                color = Color.Black.copy(alpha = 0.7f),
                style = MaterialTheme.typography.bodySmall
            )
        }

        // The field shows name.value but sends edits to nameSetter, so the displayed text follows
        // typing only if the caller ties the two states together.
        updateTextInputField(
            value = name.value,
            onValueChange = { nameSetter.value = it },
            label = "Название",
            keyboardType = KeyboardType.Text
        )

        // There is no else branch, so a kind that is neither STRAIGHT nor a plane kind shows no
        // count fields at all.
        when {
            // STRAIGHT is tested first, so it wins even if its isPlane flag were also true. For
            // example, N = 5 with Δ = 100 mm gives 4 readings over a 400 mm line.
            kind.value == MeasurementKind.STRAIGHT -> {
                updateTextInputField(
                    value = pointCount.value,
                    onValueChange = { pointCount.value = it },
                    label = "Число точек (N)",
                    keyboardType = KeyboardType.Number,
                    enabled = !readOnly
                )
                Text(
                    text = "На линии N точек, ввод (N−1) отсчётов. Длина: (N−1)·Δ мм. Допустимо от 2 до 40 точек",
                    color = Color.Black.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.bodySmall
                )
            }

            // pointCount is reused as the first dimension: horizontal lines for PLANE_GRID,
            // vertical points N for other plane kinds.
            kind.value.isPlane -> {
                updateTextInputField(
                    value = pointCount.value,
                    onValueChange = { pointCount.value = it },
                    label = if (kind.value == MeasurementKind.PLANE_GRID) {
                        "Линий по горизонтали"
                    } else {
                        "Точек по вертикали (N)"
                    },
                    keyboardType = KeyboardType.Number,
                    enabled = !readOnly
                )
                // pointCountSecond is shown only for plane kinds, but its current value is still
                // passed to onRemove for STRAIGHT.
                updateTextInputField(
                    value = pointCountSecond.value,
                    onValueChange = { pointCountSecond.value = it },
                    label = if (kind.value == MeasurementKind.PLANE_GRID) {
                        "Линий по вертикали"
                    } else {
                        "Точек по горизонтали (K)"
                    },
                    keyboardType = KeyboardType.Number,
                    enabled = !readOnly
                )
                // For example, N = 3, K = 4 and Δ = 50 mm give a 100 × 150 mm area.
                Text(
                    text = if (kind.value == MeasurementKind.PLANE_GRID) {
                        "От 2 до 40 линий; на каждой (точек − 1) отсчётов"
                    } else {
                        "Размер: (N−1)·Δ × (K−1)·Δ мм. На каждой стороне N (или K) точек и на один отсчёт меньше"
                    },
                    color = Color.Black.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }

        // Unlike the count fields, this field and the next get no enabled argument, so readOnly
        // does not control them.
        updateTextInputField(
            value = stepX.value,
            onValueChange = { stepX.value = it },
            label = "Шаг ΔX, мм",
            keyboardType = KeyboardType.Decimal
        )

        updateTextInputField(
            value = levelReduction.value,
            onValueChange = { levelReduction.value = it },
            label = "Цена деления уровня (мм/м)",
            keyboardType = KeyboardType.Decimal
        )

        if (showButton) {
            // When highlighted, the button is filled with highlightColor and shows white text.
            // Otherwise it is white with black text and a grey outline.
            OutlinedButton(
                onClick = {
                    onRemove(
                        stepX.value,
                        levelReduction.value,
                        pointCount.value,
                        pointCountSecond.value,
                        name.value,
                        kind.value
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = if (highlighted) highlightColor else Color.White,
                    contentColor = if (highlighted) Color.White else Color.Black
                ),
                border = BorderStroke(1.dp, if (highlighted) highlightColor else Color(0xFF79747E))
            ) {
                Text(text = "Удалить")
            }
        }
        // Save appears whatever the values of showButton and readOnly, and it passes no data
        // along.
        OutlinedButton(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(text = "Сохранить")
        }
    }
}
