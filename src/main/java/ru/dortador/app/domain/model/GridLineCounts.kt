package ru.dortador.app.domain.model

/** Количество линий сетки на плоскости. */
object GridLineCounts {
    const val MIN = 2
    const val MAX = 40
    /**
     * DEFAULT must stay within MIN..MAX; sessions use it for both grid directions.
     */
    const val DEFAULT = 3
}
