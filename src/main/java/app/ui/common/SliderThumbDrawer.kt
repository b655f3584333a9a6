/*
 * Paints a slider as one drawing lambda: a rounded track inset by 4 px of padding on its long
 * axis, then a thumb circle with a smaller dot on top at the position set by progress, which is
 * first clamped to 0..1. Colors arrive as raw ULong values and are wrapped in Color at draw time,
 * and nothing is kept between calls.
 */
package app.ui.common

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

// orientation 0 draws a horizontal slider, any other value a vertical one that fills upwards
class SliderThumbDrawer(
  private val trackColor: ULong,
  private val progress: Float,
  private val thumbColor: ULong,
  private val dotColor: ULong,
  private val orientation: Int
) : (DrawScope) -> Unit {
  override fun invoke(drawScope: DrawScope) {
    val padding = 4f
    val thumbRadius = 10f
    val trackThickness = 6f
    val dotRadius = 4f
    when (orientation) {
      0 -> {
        val centerY = drawScope.size.height / 2f
        val usableWidth = drawScope.size.width - padding - padding
        drawScope.drawRoundRect(color = Color(trackColor), topLeft = Offset(padding,
          centerY - trackThickness / 2f), size = Size(usableWidth, trackThickness), cornerRadius =
          CornerRadius(trackThickness / 2f, trackThickness / 2f))
        // Example: width 208 gives a usable width of 200, so progress 0.25 puts the thumb at
        // 0.25*200+4 = 54, and progress 1.5 clamps to 204.
        val thumbX = progress.coerceIn(0f, 1f) * usableWidth + padding
        drawScope.drawCircle(color = Color(thumbColor), radius = thumbRadius, center = Offset(thumbX,
          centerY))
        drawScope.drawCircle(color = Color(dotColor), radius = dotRadius, center = Offset(thumbX,
          centerY))
      }
      else -> {
        val centerX = drawScope.size.width / 2f
        val usableHeight = drawScope.size.height - padding - padding
        drawScope.drawRoundRect(color = Color(trackColor), topLeft = Offset(centerX -
          trackThickness / 2f, padding), size = Size(trackThickness, usableHeight),
          cornerRadius = CornerRadius(trackThickness / 2f, trackThickness / 2f))
        // The value is inverted so that progress 0 sits at the bottom: with height 108, progress
        // 0.25 gives (1-0.25)*100+4 = 79.
        val thumbY = (1f - progress.coerceIn(0f, 1f)) * usableHeight + padding
        drawScope.drawCircle(color = Color(thumbColor), radius = thumbRadius, center = Offset(centerX,
          thumbY))
        drawScope.drawCircle(color = Color(dotColor), radius = dotRadius, center = Offset(centerX,
          thumbY))
      }
    }
  }
}
