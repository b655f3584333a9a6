/*
 * Adds one dropdown item per MeasurementKind entry, in enum order, each clicking through a
 * MeasurementSelectAction built from its kind and the shared states.
 */
package app.setup

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import ru.dortador.app.domain.model.MeasurementKind

/** Пункты выпадающего списка: по одному на каждый тип измерения. */
@Composable
fun ColumnScope.MeasurementKindMenuContent(
  selectedKind: MutableState<MeasurementKind>,
  expanded: MutableState<Boolean>,
) {
  MeasurementKind.entries.forEach { k ->
    val kind = k
    // The cached action is recreated only when kind changes, not when different state objects are
    // passed.
    val onClick = remember(kind) {
      MeasurementSelectAction(kind, selectedKind, expanded) as () -> Unit
    }
    DropdownMenuItem(text = { Text(kindTitle(kind)) }, onClick = onClick)
  }
}
