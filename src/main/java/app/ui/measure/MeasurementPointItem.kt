/*
 * Supplies a lazy-list item renderer that draws one small text row per measurement point.
 */
package app.ui.measure

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.dortador.app.domain.model.MeasurementPoint

/**
 * The position must lie inside points, or the lookup throws. The label is point.index plus one,
 * and X and Y lose any fraction through toLong. L and R get a leading plus when zero or more, so 0
 * shows as +0 and -2 as -2.
 */
internal fun MeasurementPointItem(points: List<MeasurementPoint>): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val point = points[index]
    val n = point.index + 1
    val xRounded = point.xMm.toLong()
    val yRounded = point.yMm.toLong()
    val pLeftValue = point.pLeft
    val pRightValue = point.pRight
    Text(
        text = "#$n  X=$xRounded Y=$yRounded  L=${if (pLeftValue >= 0) "+$pLeftValue" else pLeftValue.toString()} R=${if (pRightValue >= 0) "+$pRightValue" else pRightValue.toString()}",
        modifier = Modifier.padding(vertical = 2.dp),
        style = MaterialTheme.typography.bodySmall
    )
}
