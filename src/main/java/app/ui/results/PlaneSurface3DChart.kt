/*
 * Draws a 3D height surface of plane points on two stacked canvases: a lower one, painted by
 * PlaneHeightChartDrawer under a zoom and pan graphics layer, and an upper one where
 * DeltaLabelDrawer paints the caption held in captionRef. Raw points are merged per grid node. A
 * viewport with data bounds and a SurfaceMapper built on a Surface3DProjector is then computed
 * from the measured canvas size, tilt and azimuth. The lower canvas writes its size into
 * canvasSizeRef, which is a key of that computation, so until the first measurement the viewport
 * is null and no surface is drawn. Pointer input goes to PlaneSurfaceTapSuspend, which shares the
 * viewport, lookup and caption state.
 */
package app.ui.results

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor
import ru.dortador.app.domain.scheme.CoordinateNodeKey
import ru.dortador.app.domain.scheme.PlanePositionCalculator

/**
 * Tilt and azimuth are clamped to 0..1 before use. Zoom and pan only transform the drawn layer and
 * the tap handling, so changing them never rebuilds the projection. fillHeight chooses full size
 * over a fixed 300 dp height.
 */
@Composable
@JvmName("PlaneSurface3DChart")
fun PlaneSurface3DChart(
    flatnessResult: PlaneHeightNetworkProcessor.Result,
    orderedLineIds: List<String>,
    tilt: Float,
    azimuth: Float,
    zoom: Float = 1f,
    pan: Offset = Offset.Zero,
    position: PlanePositionCalculator.PlanePosition? = null,
    fillHeight: Boolean = false,
    modifier: Modifier = Modifier,
) {
    val rawPoints = flatnessResult.unifiedPoints
    // Returning here also keeps the minOf and maxOf calls below from running on an empty list,
    // where they would throw.
    if (rawPoints.isEmpty()) {
        Text(
            text = "Нет данных для 3D",
            modifier = modifier.padding(16.dp),
        )
        return
    }

    // Points sharing a grid node are merged into one with averaged heights.
    val points =
        rawPoints
            .groupBy { CoordinateNodeKey.key(it.xMm, it.yMm) }
            .values
            .map { group ->
                val z = group.map { it.zUnifiedMm }.average()
                val deviation = group.map { it.deviationFromPlaneMm }.average()
                // The first point of each group supplies every other field. For example, heights
                // 10 and 12 at one node become 11.
                group.first().copy(
                    zUnifiedMm = z,
                    deviationFromPlaneMm = deviation,
                )
            }
    // Keyed the same way as the grouping, so unifiedZAt finds the merged height for any raw or
    // merged point at a node.
    val pointLookup = points.associateBy { CoordinateNodeKey.key(it.xMm, it.yMm) }

    val colorPalette = remember(orderedLineIds) { LineColorPalette.mapLineColors(orderedLineIds) }

    // Written by the tap handler and read by the overlay canvas; null means no caption is shown.
    val captionRef = remember { mutableStateOf<SurfaceTapPick?>(null) }

    val canvasSizeRef = remember { mutableStateOf(IntSize.Zero) }

    // Clears the caption whenever the view changes, so a label placed for the old projection is
    // dropped.
    LaunchedEffect(tilt, azimuth, zoom, pan) {
        captionRef.value = null
    }

    val rootModifier =
        if (fillHeight) {
            modifier.fillMaxSize()
        } else {
            modifier
                .fillMaxWidth()
                .height(300.dp)
        }

    val textMeasurer = rememberTextMeasurer()
    val overlayStyle = MaterialTheme.typography.labelMedium
    val captionStyle: TextStyle =
        remember {
            TextStyle(
                fontSize = 8.sp,
                fontWeight = FontWeight.Medium,
            )
        }

    // Zoom and pan are not keys because the graphics layer applies them after projection.
    val viewport =
        remember(points, tilt, azimuth, canvasSizeRef.value) {
            // The canvas has not been measured yet, so drawing and tap handling get a null
            // viewport.
            if (canvasSizeRef.value.width <= 0 || canvasSizeRef.value.height <= 0) {
                null
            } else {
                val lookup: (PlaneHeightNetworkProcessor.UnifiedPoint) -> Double = { unifiedZAt(pointLookup, it) }
                val w = canvasSizeRef.value.width.toFloat()
                val h = canvasSizeRef.value.height.toFloat()
                val padLeft = 24f
                val padBottom = 28f
                val padTop = 16f
                // The right padding is also 24, so a 400 by 300 canvas gives an inner area of 352
                // by 256.
                val innerWidth = w - padLeft - 24f
                val innerHeight = h - padTop - padBottom
                val minX = points.minOf { it.xMm }
                val maxX = points.maxOf { it.xMm }
                val minY = points.minOf { it.yMm }
                val maxY = points.maxOf { it.yMm }
                val zValues = points.map { lookup(it) }
                val minZ = zValues.minOrNull() ?: 0.0
                val maxZ = zValues.maxOrNull() ?: 0.0
                // Floors stop a zero range when all points share an x, y or z value.
                val rangeX = maxOf(maxX - minX, 1.0)
                val rangeY = maxOf(maxY - minY, 1.0)
                val rangeZ = maxOf(maxZ - minZ, 1e-3)
                // For the 352 by 256 example this is 97.28, so isoScale is 194.56.
                val zPxScale = minOf(innerWidth, innerHeight) * 0.38f
                // Tilt 0..1 gives 45..90 degrees, shifted by a quarter turn to -45..0. For
                // example, 0.5 gives 67.5 - 90 = -22.5 degrees.
                val tiltRad = Math.toRadians(45.0 + 45.0 * tilt.coerceIn(0f, 1f)) - PI / 2.0
                val isoScale = (zPxScale * 2f).toDouble()
                // Azimuth 0..1 covers a full turn; 0.25 gives 90 degrees, cosine 0 and sine 1. In
                // the example, the last three values are about 0.421, 171.84 and 225.92.
                val projector =
                    Surface3DProjector(
                        cos(Math.toRadians(360.0 * azimuth.coerceIn(0f, 1f))),
                        sin(Math.toRadians(360.0 * azimuth.coerceIn(0f, 1f))),
                        cos(tiltRad),
                        sin(tiltRad),
                        isoScale,
                        0.32f * innerHeight / isoScale,
                        padLeft + innerWidth * 0.42f,
                        padTop + innerHeight * 0.82f,
                    )
                val mapper =
                    SurfaceMapper(
                        minX,
                        rangeX,
                        minY,
                        rangeY,
                        minZ,
                        rangeZ,
                        projector,
                    )
                // maxZ is used only for the mapper's range and is not stored in the viewport.
                ChartViewport(
                    points = points,
                    minX = minX,
                    maxX = maxX,
                    minY = minY,
                    maxY = maxY,
                    minZ = minZ,
                    mapper = mapper,
                )
            }
        }

    Box(
        modifier =
            rootModifier.pointerInput(viewport, zoom, pan, canvasSizeRef.value) {
                // The block restarts whenever a key changes, so the handler never works with a
                // stale viewport, zoom or pan.
                PlaneSurfaceTapSuspend(viewport, zoom, pan, canvasSizeRef, pointLookup, captionRef)
            },
        contentAlignment = Alignment.TopStart,
    ) {
        // onSizeChanged reports the layout size, which the graphics layer does not change, so
        // zooming does not trigger a viewport rebuild.
        Canvas(
            modifier =
                Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        scaleX = zoom
                        scaleY = zoom
                        translationX = pan.x
                        translationY = pan.y
                    }.onSizeChanged { size ->
                        canvasSizeRef.value = size
                    },
        ) {
            val vp = viewport ?: return@Canvas
            // Gets both the merged points and the raw points; the returned drawer is invoked with
            // this draw scope.
            PlaneHeightChartDrawer(
                vp,
                points,
                orderedLineIds,
                rawPoints,
                position,
                pointLookup,
                colorPalette,
                textMeasurer,
                captionStyle,
            )(this)
        }
        // Kept outside the graphics layer, so the caption is not scaled or shifted by zoom and
        // pan; zIndex places it above the surface.
        Canvas(
            modifier =
                Modifier
                    .fillMaxSize()
                    .zIndex(1f),
        ) {
            DeltaLabelDrawer(
                captionRef,
                textMeasurer,
                overlayStyle,
            )(this)
        }
    }
}

/** Height of the merged point at the same grid node, or the point's own height if there is none. */
fun unifiedZAt(
    pointLookup: Map<Long, PlaneHeightNetworkProcessor.UnifiedPoint>,
    point: PlaneHeightNetworkProcessor.UnifiedPoint,
): Double {
    // A point whose node has no entry keeps its own height.
    val merged = pointLookup[CoordinateNodeKey.key(point.xMm, point.yMm)]
    return merged?.zUnifiedMm ?: point.zUnifiedMm
}
