package app.setup

import androidx.compose.runtime.MutableState
import app.state.SetupFormState
import ru.dortador.app.domain.export.MeasurementNameGenerator

/** Авто-подстановка имени для НОВОЙ записи (не для редактируемой сохранённой). */
suspend fun NameAutoFillEffect(
  measurement: SetupFormState?,
  editedFlag: MutableState<Boolean>,
  stepText: MutableState<String>,
  nameState: MutableState<String>,
) {
  // Only a new record without a hand-edited name is renamed, so typed names survive. Commas parse
  // as dots.
  if (!editedFlag.value && measurement == null) {
    val stepMm = stepText.value.replace(',', '.').toDoubleOrNull() ?: 0.02
    nameState.value = MeasurementNameGenerator.generate(stepMm)
  }
}
