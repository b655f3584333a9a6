/*
 * Draws one list row for the point at a given index: a circle marker tinted by the point's line
 * colour, then a text line with the line label, the point number, its coordinates, Z and
 * deviation.
 */
package app.ui.results

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor

class UnifiedPointItemContent(
    private val points: List<PlaneHeightNetworkProcessor.UnifiedPoint>,
    private val lineColorProvider: (String) -> Color
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
    // Index must be within points, or the lookup throws.
    val p = points[index]
    Row(
        Modifier.padding(vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Colored marker of the point's line
        Box(
            Modifier
                .size(10.dp)
                .background(lineColorProvider(p.lineId), CircleShape)
        )
        Spacer(Modifier.width(8.dp))
        // Shows a one-based number, so index 0 reads "#1". toLong truncates toward zero, so X 12.9
        // shows 12 and -3.7 shows -3.
        Text(
            "${p.lineLabel} #${p.index + 1} X=${p.xMm.toLong()} Y=${p.yMm.toLong()} " +
                "Z=${formatValue(p.zUnifiedMm)} откл.=${formatValue(p.deviationFromPlaneMm)}",
            style = MaterialTheme.typography.bodySmall
        )
    }
    }
}
