package ru.dortador.app.domain.scheme

/** Линия схемы: идентификатор, подпись и координаты концов отрезка. */
data class SchemeLineGeometry(
    val lineId: String,
    val label: String,
    val startX: Float,
    val startY: Float,
    val endX: Float,
    val endY: Float,
)
