/*
 * Renames the measurement after the user edits the division. ManagementScreen runs this from a
 * LaunchedEffect keyed on the edit count. It writes the generated name into the shared name state
 * and resets the flag that marks the name as typed by hand.
 */
package app.setup

import androidx.compose.runtime.MutableState
import ru.dortador.app.domain.export.MeasurementNameGenerator

/**
 * Если [divisionEdits] больше нуля, заново подставляет имя по цене деления из [divisionText]
 * (при нечитаемом значении берётся 0.02) и снимает признак ручной правки имени.
 */
suspend fun NameFromDivisionEffect(
  divisionEdits: Int,
  divisionText: MutableState<String>,
  nameState: MutableState<String>,
  editedState: MutableState<Boolean>,
) {
  // Zero means no division edit yet. A comma decimal separator is accepted, so "0,05" parses as
  // 0.05.
  if (divisionEdits > 0) {
    // Example: "" or "abc" falls back to 0.02, the form's starting division.
    val division = divisionText.value.replace(',', '.').toDoubleOrNull() ?: 0.02
    nameState.value = MeasurementNameGenerator.generate(division)
    // Clearing the flag lets auto-fill overwrite the name again.
    editedState.value = false
  }
}
