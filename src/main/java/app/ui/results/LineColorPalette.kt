/*
 * Assigns each line id a color from a fixed 12-color palette by its position in the list, wrapping
 * around when there are more lines than colors.
 */
package app.ui.results

import androidx.compose.ui.graphics.Color

object LineColorPalette {
    val PALETTE = listOf(
        Color(0xFFE53935), Color(0xFF1E88E5), Color(0xFF43A047), Color(0xFFFB8C00),
        Color(0xFF8E24AA), Color(0xFF00ACC1), Color(0xFFC0CA33), Color(0xFF6D4C41),
        Color(0xFFD81B60), Color(0xFF3949AB), Color(0xFF00897B), Color(0xFFF4511E),
    )

    /** Стабильно (по порядку появления в [orderedLineIds]) сопоставляет каждой линии цвет из палитры. */
    fun mapLineColors(orderedLineIds: List<String>): Map<String, Color> {
        // indexOf finds the first occurrence, so a repeated id keeps its first position's color;
        // the 13th id (index 12) gets PALETTE[0].
        return orderedLineIds.associateWith { id ->
            val idx = orderedLineIds.indexOf(id).coerceAtLeast(0)
            PALETTE[idx % PALETTE.size]
        }
    }
}
