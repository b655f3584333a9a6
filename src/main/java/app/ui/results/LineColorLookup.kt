/*
 * Resolves an id's colour from the map; unknown ids get gray.
 */
package app.ui.results

import androidx.compose.ui.graphics.Color

internal class LineColorLookup(private val colors: Map<String, Color>) : (String) -> Color {
    override fun invoke(id: String): Color = colors[id] ?: Color.Gray
}
