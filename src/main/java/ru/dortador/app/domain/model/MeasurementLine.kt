package ru.dortador.app.domain.model

/**
 * Одна измерительная линия в ходе эксперимента.
 *
 * @property id        Идентификатор линии.
 * @property label     Подпись линии.
 * @property points    Снятые точки на линии.
 */
data class MeasurementLine(
    val id: String,
    val label: String,
    val points: List<MeasurementPoint> = emptyList()
)
