/*
 * Draws one legend entry as a Compose row: a strip of colored squares, a gap, then a text label,
 * with the squares and label centered vertically against each other.
 */
package app.ui.results

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

/** Compact "whole surface" legend entry: three color squares followed by the label. */
internal object LegendRowComposable {
    @Composable
    operator fun invoke() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Row(
                verticalAlignment = Alignment.Top,
            ) {
                // These three colors are the first three entries of LineColorPalette.PALETTE, so
                // the swatch shows the colors that mapLineColors gives the first three lines.
                listOf(
                    Color(0xFFE53935),
                    Color(0xFF1E88E5),
                    Color(0xFF43A047),
                ).forEach { clr ->
                    Box(Modifier.padding(end = 2.dp).size(10.dp).background(clr, RectangleShape))
                }
            }
            // Each square already carries 2 dp of end padding, so this spacer sets the remaining
            // gap between the last square and the label.
            Spacer(Modifier.width(10.dp))
            Text("Вся поверхность")
        }
    }
}
