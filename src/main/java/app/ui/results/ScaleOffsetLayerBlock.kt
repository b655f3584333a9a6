/*
 * Applies uniform zoom and pan to a Compose graphics layer: both axes get the same scale, and the
 * offset becomes the translation.
 */
package app.ui.results

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin

class ScaleOffsetLayerBlock(
    private val scale: Float,
    private val offset: Offset,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(gl: GraphicsLayerScope) {
        gl.scaleX = scale
        gl.scaleY = scale
        gl.translationX = offset.x
        gl.translationY = offset.y
        // Scaling pivots on the layer's center, not its top-left corner.
        gl.transformOrigin = TransformOrigin(0.5f, 0.5f)
    }
}
