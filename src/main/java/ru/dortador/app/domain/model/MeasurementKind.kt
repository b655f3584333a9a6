package ru.dortador.app.domain.model

/**
 * Вид эксперимента при подготовке.
 */
enum class MeasurementKind {
    STRAIGHT,

    /** Плоскость по сетке. */
    PLANE_GRID,

    /** Плоскость по краям и диагоналям. */
    PLANE_EDGE_DIAG;

    /**
     * STRAIGHT is the only kind for which this is false.
     */
    val isPlane: Boolean get() = this == PLANE_GRID || this == PLANE_EDGE_DIAG
}
