/*
 * Shared colour constant used for drawing scheme lines.
 */
package app.scheme

import androidx.compose.ui.graphics.Color

object SchemeColors {
    /**
     * Compose color, built from a 32-bit ARGB value passed as a long.
     */
    val lineColor = Color(4288423856L)
}
