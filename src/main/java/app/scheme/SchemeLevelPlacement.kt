package app.scheme

/** Где поставить уровень: на какой линии схемы и между какими точками. */
data class SchemeLevelPlacement(
    val lineId: String,
    val footStartT: Float,
    val footEndT: Float,
)
