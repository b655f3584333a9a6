/*
 * Fills nameState with a generated name, only for a new record (setup null) whose name the user
 * hasn't edited.
 */
package app.setup

import androidx.compose.runtime.MutableState
import app.state.SetupFormState
import ru.dortador.app.domain.export.MeasurementNameGenerator

/** Авто-подстановка имени для НОВОЙ записи (не для редактируемой сохранённой). */
suspend fun NameAutoFillEffect(
  setup: SetupFormState?,
  nameEditedState: MutableState<Boolean>,
  divisionText: MutableState<String>,
  nameState: MutableState<String>,
) {
  if (!nameEditedState.value && setup == null) {
    // Accepts a comma: "0,05" gives 0.05; unparsable text uses 0.02.
    val division = divisionText.value.replace(',', '.').toDoubleOrNull() ?: 0.02
    nameState.value = MeasurementNameGenerator.generate(division)
  }
}
