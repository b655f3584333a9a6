/*
 * Builds a 24 by 24 dp filled left-pointing arrow as an ImageVector on the first call, then
 * returns that same object on every later call, so callers write ArrowBackIcon() as if reading a
 * property.
 */
package app.ui.common

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

object ArrowBackIcon {
    /**
     * Null until the first invoke fills it, and nothing clears it afterwards.
     */
    private var cached: ImageVector? = null

    public operator fun invoke(): ImageVector {
        if (cached != null) return cached!!
        // autoMirror = true lets layouts flip the drawing horizontally in right-to-left
        // directions.
        val icon: ImageVector = ImageVector.Builder(name = "AutoMirrored.Filled.ArrowBack", defaultWidth = 24.dp,
                defaultHeight = 24.dp, viewportWidth = 24.0f, viewportHeight = 24.0f, autoMirror = true).apply {
                    path(fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth = 1.0f, strokeLineCap =
                            StrokeCap.Butt, strokeLineJoin = StrokeJoin.Bevel, strokeLineMiter = 1.0f, pathFillType =
                            PathFillType.NonZero) {
                                // The outline starts at the shaft's upper right (20,11) and runs
                                // left to x 7.83. It goes out to the head's top corner (12,4), to
                                // the tip (4,12) and down to (12,20), then back to the shaft's
                                // lower edge at (7.83,13). It runs right to x 20 and goes up 2 to
                                // close.
                                moveTo(x = 20.0f, y = 11.0f)
                                horizontalLineTo(x = 7.83f)
                                lineToRelative(dx = 5.59f, dy = -5.59f)
                                lineTo(x = 12.0f, y = 4.0f)
                                lineToRelative(dx = -8.0f, dy = 8.0f)
                                lineToRelative(dx = 8.0f, dy = 8.0f)
                                lineToRelative(dx = 1.41f, dy = -1.41f)
                                lineTo(x = 7.83f, y = 13.0f)
                                horizontalLineTo(x = 20.0f)
                                verticalLineToRelative(dy = -2.0f)
                                close()
                            }
                }.build()

        return icon.also { cached = it }
    }
}
