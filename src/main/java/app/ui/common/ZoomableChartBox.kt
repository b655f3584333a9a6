/*
 * Pinch-zoom and pan for charts. ZoomableChartBox keeps scale and offset in remembered state and
 * updates them from transform gestures on the outer box. It then either applies them through a
 * graphics layer or passes them to content to apply. unscaleOffset inverts that layer transform,
 * so a tap on the zoomed chart maps back to the chart's own coordinates.
 */
package app.ui.common

import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import kotlin.math.abs

/**
 * The state has no remember keys, so it survives recomposition and only resetKey clears it.
 * minZoom and maxZoom bound only gesture updates, so the reset sets 1x even when minZoom is above
 * 1.
 */
@Composable
fun ZoomableChartBox(
    modifier: Modifier = Modifier,
    minZoom: Float = 0.5f,
    maxZoom: Float = 8f,
    resetKey: Any? = null,
    disableGraphicsLayer: Boolean = false,
    content: @Composable (scale: Float, manualOffset: Offset) -> Unit
) {
    var scale by remember { mutableFloatStateOf(1f) }
    var manualOffset by remember { mutableStateOf(Offset.Zero) }

    // Runs on first composition and on every resetKey change, restoring 1x with no pan.
    LaunchedEffect(resetKey) {
        scale = 1f
        manualOffset = Offset.Zero
    }

    // Scale accumulates and is clamped: 6 × zoomChange 2 = 12 becomes maxZoom 8. Pan is added
    // without limits.
    val transformState = rememberTransformableState { zoomChange, panChange, _ ->
        val next = (scale * zoomChange).coerceIn(minZoom, maxZoom)
        scale = next
        // Pan is added in screen pixels and is not divided by scale, so a drag moves the content
        // by the finger's distance at any zoom.
        manualOffset += panChange

        // Near 1x with under 5 px of drift, the offset snaps back to zero so the chart rests
        // exactly in place.
        if (abs(next - 1f) < 0.01f && manualOffset.getDistance() < 5f) {
            // Example: scale 1.005 with offset (3, 2), about 3.6 px from zero, snaps back; scale
            // 1.02, or an offset of 6 px, stays as it is.
            manualOffset = Offset.Zero
        }
    }

    // Clipping keeps the scaled content inside the box. The gesture modifier sits on this unscaled
    // box, so gestures are read in screen space whatever the zoom.
    Box(
        modifier = modifier
            .clip(RectangleShape)
            .transformable(state = transformState),
        contentAlignment = Alignment.Center
    ) {
        // Without the layer, content receives scale and offset and must apply the transform
        // itself.
        if (disableGraphicsLayer) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                content(scale, manualOffset)
            }
        } else {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        scaleX = scale
                        scaleY = scale
                        translationX = manualOffset.x
                        translationY = manualOffset.y
                        // The center origin matches cx, cy in unscaleOffset; changing one means
                        // changing the other.
                        transformOrigin = TransformOrigin.Center
                    },
                contentAlignment = Alignment.TopStart
            ) {
                content(scale, manualOffset)
            }
        }
    }
}

/**
 * Converts a coordinate from touch space (where the user taps) to data space (where the lines
 * are drawn).
 */
@JvmName("unscaleOffset")
fun unscaleOffset(
    pointer: Offset,
    width: Float,
    height: Float,
    scale: Float,
    translation: Offset
): Offset {
    // width and height must be the size of the layer's box, since its centre is the scaling pivot.
    // Example with translation: width 200, scale 2, translation x 20 and pointer x 150 give 100 +
    // (150 - 100 - 20) / 2 = 115.
    val cx = width / 2f
    val cy = height / 2f
    
    // graphicsLayer draws X = C + (U - C) * s + t,
    // so U = C + (X - C - t) / s.
    val s = scale.coerceAtLeast(0.01f)
    
    // With width 200, scale 2 and no translation, pointer x 150 maps to 100 + 50 / 2 = 125. The
    // 0.01 floor on s prevents division by zero.
    return Offset(
        x = cx + (pointer.x - cx - translation.x) / s,
        y = cy + (pointer.y - cy - translation.y) / s
    )
}
