/*
 * Maps an id to its colour from the given map, falling back to gray.
 */
package app.ui.results

import androidx.compose.ui.graphics.Color

internal class FallbackColorLookup(private val colors: Map<String, Color>) : (String) -> Color {
    override fun invoke(id: String): Color = colors[id] ?: Color.Gray
}
