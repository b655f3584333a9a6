/*
 * Draws a line chart of yValues against xValues in Compose. After checking the input, it builds a
 * ProfileChartCanvas that serves as the Canvas draw callback and places a caption below it. The
 * layout constants are pixel margins shared with AxisMapper and ProfileChartCanvas. mapValueToY
 * turns a value into a canvas Y that grows downward, so larger values sit higher.
 */
package app.ui.results

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp

/**
 * Left margin in pixels that holds the Y tick labels; every X coordinate starts from here.
 */
internal const val AXIS_LEFT = 44f
internal const val PADDING_RIGHT = 12f
internal const val PADDING_TOP = 20f
internal const val AXIS_BOTTOM = 36f
/**
 * Fraction of the Y range added both above and below, so the extreme points and the limit line
 * stay off the plot border.
 */
internal const val Y_RANGE_PAD = 0.15

/**
 * Линейный график yValues по xValues (s, мм).
 */
@Composable
@JvmName("ProfileChart")
fun ProfileChart(
    xValues: List<Double>,
    yValues: List<Double>,
    yAxisLabel: String,
    yLimit: Double? = null,
    color: Color? = null,
    fillHeight: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // Drawing pairs xValues[i] with yValues[i], so empty or unequal lists show a message instead
    // of a chart.
    if (xValues.isEmpty() || yValues.size != xValues.size) {
        Text(
            text = "Нет данных для графика",
            modifier = modifier.padding(16.dp),
        )
        return
    }
    val scheme = MaterialTheme.colorScheme
    val lineColor = color ?: scheme.primary
    val gridColor = scheme.onSurface.copy(alpha = 0.15f)
    val textMeasurer = rememberTextMeasurer()
    // This has no keys, so the same style object is kept across recompositions.
    val labelStyle = remember {
        TextStyle(color = Color.Black)
    }
    // With fillHeight the chart fills its parent; otherwise it has a fixed height.
    val outerModifier =
        if (fillHeight) {
            modifier.then(Modifier.fillMaxSize())
        } else {
            modifier
        }

    Column(modifier = outerModifier) {
        val chartModifier =
            Modifier
                .then(Modifier.fillMaxWidth())
                .then(
                    if (fillHeight) {
                        // Inside the Column, the weight gives the canvas whatever height is left
                        // after the caption.
                        Modifier.weight(1f)
                    } else {
                        Modifier.height(280.dp)
                    },
                )
        // The draw callback is rebuilt only when one of these keys changes. labelStyle is not a
        // key because its remember block has no keys and returns the same object every time.
        val canvas =
            remember(
                xValues,
                yValues,
                yLimit,
                textMeasurer,
                gridColor,
                scheme.onSurface,
                scheme.secondary,
                lineColor,
            ) {
                ProfileChartCanvas(
                    xValues = xValues,
                    yValues = yValues,
                    yLimit = yLimit,
                    textMeasurer = textMeasurer,
                    labelStyle = labelStyle,
                    gridColor = gridColor,
                    axisColor = scheme.onSurface,
                    lineColor = lineColor,
                    highlightColor = scheme.secondary,
                )
            }
        Canvas(modifier = chartModifier, onDraw = canvas)
        Text(
            text = "s — путь вдоль линии, мм · $yAxisLabel",
            modifier = Modifier.padding(top = 4.dp),
            color = scheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/** Переводит значение в координату Y канваса (ось Y направлена вниз). */
fun mapValueToY(extent: Float, minValue: Double, span: Double, value: Double): Float =
    PADDING_TOP + extent - ((value - minValue) / span * extent).toFloat()
