/*
 * Shows every unified point in a full-width, padded lazy column, one row per index. Each row is
 * drawn by UnifiedPointItemContent with the same list and colour provider.
 */
package app.ui.results

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor

class UnifiedPointsCardContent(
    private val points: List<PlaneHeightNetworkProcessor.UnifiedPoint>,
    private val lineColorProvider: (String) -> Color
) {
    @Composable
    operator fun invoke(card: ColumnScope) {
    LazyColumn(
        Modifier
            .fillMaxWidth()
            .padding(8.dp)
    ) {
        // Indices run from 0 to size minus 1, so each row's lookup stays in range. An empty list
        // draws no rows.
        items(points.size) { index ->
            UnifiedPointItemContent(points, lineColorProvider)(this, index)
        }
    }
    }
}
