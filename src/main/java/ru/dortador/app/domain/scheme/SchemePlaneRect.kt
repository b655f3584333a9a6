/*
 * Describes the scheme rectangle in normalized coordinates and builds it from grid line counts so
 * that its aspect ratio follows the grid. The longer side fills the 0.15…0.85 band, and the
 * shorter side is scaled down and centred.
 */
package ru.dortador.app.domain.scheme

/** Прямоугольник схемы в нормированных координатах, с отступом от края. */
data class SchemePlaneRect(
    val left: Float,
    val right: Float,
    val bottom: Float,
    val top: Float,
) {
    val width: Float get() = right - left
    val height: Float get() = top - bottom

    companion object {
        private const val SCHEME_EDGE = 0.85f
        private const val SCHEME_MARGIN = 0.15f

        fun fromGridCounts(horizontalLines: Int, verticalLines: Int): SchemePlaneRect {
            // The proportion comes from the intervals between lines, not the lines themselves;
            // fewer than two lines still count as one interval, so the division stays defined.
            val cols = (verticalLines - 1).coerceAtLeast(1)
            val rows = (horizontalLines - 1).coerceAtLeast(1)
            return if (cols >= rows) {
                // For example, 3 horizontal and 5 vertical lines give h = 0.7·2/4 = 0.35, bottom =
                // 0.325 and top = 0.675.
                val h = (SCHEME_EDGE - SCHEME_MARGIN) * rows.toFloat() / cols.toFloat()
                val bottom = SCHEME_MARGIN + ((SCHEME_EDGE - SCHEME_MARGIN) - h) / 2f
                SchemePlaneRect(
                    left = SCHEME_MARGIN,
                    right = SCHEME_EDGE,
                    bottom = bottom,
                    top = bottom + h,
                )
            } else {
                val w = (SCHEME_EDGE - SCHEME_MARGIN) * cols.toFloat() / rows.toFloat()
                val left = SCHEME_MARGIN + ((SCHEME_EDGE - SCHEME_MARGIN) - w) / 2f
                SchemePlaneRect(
                    left = left,
                    right = left + w,
                    bottom = SCHEME_MARGIN,
                    top = SCHEME_EDGE,
                )
            }
        }
    }
}
