package ru.dortador.app.domain.model

/**
 * Одна точка съёмки.
 *
 * @property index   Порядковый номер точки на линии.
 * @property xMm     Координата X, мм.
 * @property yMm     Координата Y, мм.
 * @property pLeft   Левое показание (P1).
 * @property pRight  Правое показание (P2).
 */
data class MeasurementPoint(
    val index: Int,
    val xMm: Double,
    val yMm: Double,
    val pLeft: Double,
    val pRight: Double
) {
    /** Средний P = (P1 + P2) / 2. */
    val pMean: Double get() = (pLeft + pRight) / 2.0
}
