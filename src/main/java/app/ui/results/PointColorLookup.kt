/*
 * Looks up a point colour by id, returning gray when absent.
 */
package app.ui.results

import androidx.compose.ui.graphics.Color

internal class PointColorLookup(private val colors: Map<String, Color>) : (String) -> Color {
    override fun invoke(id: String): Color = colors[id] ?: Color.Gray
}
