/*
 * Builds the right-pointing counterpart of ArrowBackIcon, a 24 by 24 dp filled arrow, on the first
 * invoke and returns that cached ImageVector on every later call.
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

object ArrowForwardIcon {
    private var cached: ImageVector? = null

    public operator fun invoke(): ImageVector {
        // Any later call returns the first-built icon, because nothing resets cached.
        if (cached != null) return cached!!

        val icon: ImageVector = ImageVector.Builder(name = "AutoMirrored.Filled.ArrowForward", defaultWidth = 24.dp,
                defaultHeight = 24.dp, viewportWidth = 24.0f, viewportHeight = 24.0f, autoMirror = true).apply {
                    path(fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth = 1.0f, strokeLineCap =
                            StrokeCap.Butt, strokeLineJoin = StrokeJoin.Bevel, strokeLineMiter = 1.0f, pathFillType =
                            PathFillType.NonZero) {
                                // The outline starts at the head's top (12,4) and steps to
                                // (10.59,5.41). It runs along the head's inner edge to the shaft
                                // at (16.17,11), goes left to x 4, down to y 13 and right to
                                // 16.17. It then goes out to (10.59,18.59), to (12,20) and to the
                                // tip (20,12) before closing.
                                moveTo(x = 12.0f, y = 4.0f)
                                lineToRelative(dx = -1.41f, dy = 1.41f)
                                lineTo(x = 16.17f, y = 11.0f)
                                horizontalLineTo(x = 4.0f)
                                verticalLineToRelative(dy = 2.0f)
                                horizontalLineToRelative(dx = 12.17f)
                                lineToRelative(dx = -5.58f, dy = 5.59f)
                                lineTo(x = 12.0f, y = 20.0f)
                                lineToRelative(dx = 8.0f, dy = -8.0f)
                                close()
                            }
                }.build()

        return icon.also { cached = it }
    }
}
