package app.setup

import androidx.compose.runtime.MutableState
import ru.dortador.app.domain.export.MeasurementNameGenerator

/**
 * Если [stepCount] больше нуля, заново подставляет имя по шагу из [stepText]
 * (при нечитаемом шаге берётся 0.02) и снимает признак ручной правки имени.
 */
suspend fun NameFromStepEffect(
  stepCount: Int,
  stepText: MutableState<String>,
  nameState: MutableState<String>,
  editedState: MutableState<Boolean>,
) {
  // Zero means no step change yet. A comma decimal separator is accepted, so "0,05" parses as
  // 0.05.
  if (stepCount > 0) {
    val stepMm = stepText.value.replace(',', '.').toDoubleOrNull() ?: 0.02
    nameState.value = MeasurementNameGenerator.generate(stepMm)
    // Clearing the flag lets auto-fill overwrite the name again.
    editedState.value = false
  }
}
