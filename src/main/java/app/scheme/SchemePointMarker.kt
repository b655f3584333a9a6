package app.scheme

/** Точка на линии схемы: на какой линии, где вдоль неё (0 — начало, 1 — конец) и как рисовать. */
data class SchemePointMarker(
    val lineId: String,
    val curveParam: Float,
    val style: SchemePointStyle,
)
