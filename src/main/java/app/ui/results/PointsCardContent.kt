/*
 * Renders a list of points as small text rows in a padded lazy column, or a single placeholder
 * message when the list is empty. Items are untyped, and onPointSelected turns each one into the
 * string that is displayed.
 */
package app.ui.results

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.measure.PointValueSelector

internal class PointsCardContent(
    private val items: List<Any>,
    private val onPointSelected: (Any) -> String
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        if (items.isEmpty()) {
            Text(
                text = "Нет точек",
                modifier = Modifier.padding(8.dp),
                style = MaterialTheme.typography.bodySmall
            )
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize().padding(8.dp)) {
                // Rows are created by index over items, so count must match the list size.
                items(
                    count = items.size,
                    key = PointValueSelector(9)
                ) { index ->
                    val point = items[index]
                    // Each row's text comes from onPointSelected on its item.
                    Text(
                        text = onPointSelected(point),
                        modifier = Modifier.padding(vertical = 2.dp),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}
