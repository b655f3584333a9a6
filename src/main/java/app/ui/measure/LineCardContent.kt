/*
 * Builds a column-scoped composable with a full-width lazy list padded by 8 dp. Its items come
 * from applying MeasurementLambda, made with 2 and the given line (which may be null), to the list
 * scope.
 */
package app.ui.measure

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.voice.MeasurementLambda
import ru.dortador.app.domain.model.MeasurementLine

fun LineCardContent(line: MeasurementLine?): @Composable ColumnScope.() -> Unit = {
    LazyColumn(modifier = Modifier.fillMaxWidth().padding(8.dp), content = { MeasurementLambda(2, line).invoke(this) })
}
