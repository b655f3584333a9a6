package app.setup

import ru.dortador.app.domain.model.MeasurementKind

/** Параметры измерения: имя, тип, шаг, цена деления уровня и число линий сетки. */
data class Params(
    val name: String,
    val kind: MeasurementKind,
    val stepMm: Double,
    val levelDivisionMmPerM: Double,
    val gridHorizontalLines: Int,
    val gridVerticalLines: Int,
)
