/*
 * Lazy-list item showing a small placeholder line saying that points will appear after input.
 */
package app.ui.measure

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val PointsHintText: @Composable LazyItemScope.() -> Unit = {
    Text(text = "Точки появятся после ввода", style = MaterialTheme.typography.bodySmall)
}
