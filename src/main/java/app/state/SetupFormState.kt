package app.state

import ru.dortador.app.domain.model.MeasurementKind

// Setup form values.
data class SetupFormState(
    val name: String,
    val kind: MeasurementKind,
    val stepText: String,
    val divisionText: String,
    val gridHorizontalText: String,
    val gridVerticalText: String,
)
