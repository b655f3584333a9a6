/*
 * Turns a deviation into an opaque color. Dividing by maxAbsDeviation and clamping gives t in [-1,
 * 1]. Negative t blends from blue toward white, and non-negative t blends from white toward red.
 */
package app.ui.results

import androidx.compose.ui.graphics.Color

/**
 * Maps a deviation, scaled by [maxAbsDeviation] and clamped to [-1, 1], onto a
 * blue–white–red gradient.
 */
internal fun DeviationColorMapper(maxAbsDeviation: Double): (Double) -> Color =
    { deviation ->
        val t = (deviation / maxAbsDeviation).coerceIn(-1.0, 1.0).toFloat()
        val blueHex = 0xFF1565C0L
        val whiteHex = 0xFFFDFDFDL
        val redHex = 0xFFC62828L
        val below = Color(blueHex)
        val mid = Color(whiteHex)
        val above = Color(redHex)
        if (t < 0f) {
            // f runs from 0 at t = -1 (pure blue) to 1 at t = 0 (white), so t = -0.5 lands halfway
            // between them.
            val f = 1f + t
            Color(
                red = below.red + (mid.red - below.red) * f,
                green = below.green + (mid.green - below.green) * f,
                blue = below.blue + (mid.blue - below.blue) * f,
                alpha = 1f,
            )
        } else {
            // A zero deviation gives pure white here, and t = 1 gives full red.
            Color(
                red = mid.red + (above.red - mid.red) * t,
                green = mid.green + (above.green - mid.green) * t,
                blue = mid.blue + (above.blue - mid.blue) * t,
                alpha = 1f,
            )
        }
    }
