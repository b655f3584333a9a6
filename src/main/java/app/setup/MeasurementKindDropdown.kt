/*
 * Shows the selected measurement kind's title in a read-only field anchored to an exposed dropdown
 * menu; the selection and open flag are MutableState values shared with the menu items.
 */
package app.setup

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import ru.dortador.app.domain.model.MeasurementKind

/**
 * Поле выбора типа измерения. Пока выбор заблокирован ([locked]), поле неактивно
 * и выпадающий список не показывается.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable fun ExposedDropdownMenuBoxScope.MeasurementKindDropdown(locked: Boolean, selectedKind: MutableState<MeasurementKind>, expanded: MutableState<Boolean>) {
  // With an empty onValueChange, the text only follows selectedKind; the anchor and field are
  // enabled only while not locked.
  TextField(
    value = kindTitle(selectedKind.value),
    onValueChange = {},
    modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable, !locked).fillMaxWidth(),
    enabled = !locked,
    readOnly = true,
    label = { MeasurementKindFieldLabel() },
    trailingIcon = {
      TrailingIconContent(locked, expanded).invoke(currentComposer, 0)
    },
  )
  // When locked, the menu is not composed, so an expanded value of true shows nothing.
  if (!locked) {
    ExposedDropdownMenu(
      expanded = expanded.value,
      onDismissRequest = { expanded.value = false },
    ) {
      MeasurementKindMenuContent(selectedKind, expanded)
    }
  }
}
