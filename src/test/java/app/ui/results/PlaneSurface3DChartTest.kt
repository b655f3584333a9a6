/*
 * Tests the plane-surface chart's tap handling. Rendered, a tap draws a single label dot where the
 * finger landed. Called directly, PlaneSurfaceTapHandler stores the deviation of the node nearest
 * the tap, taking zoom into account, or clears the pick when nothing is near. Both tests use one
 * processed 3×3 grid built through MeasurementSessionController and PlaneHeightNetworkProcessor.
 */
package app.ui.results

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowLooper
import ru.dortador.app.domain.model.AppLanguage
import ru.dortador.app.domain.model.MeasurementKind
import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor
import ru.dortador.app.domain.scheme.CoordinateNodeKey
import ru.dortador.app.domain.session.MeasurementSessionController
import ru.dortador.app.domain.session.SessionEvent

@RunWith(RobolectricTestRunner::class)
class PlaneSurface3DChartTest {
    // A 3×3 grid, step 100 mm: nodes at 0, 100 and 200 mm; each line bent its own way.
    private val result = run {
        // Each reduce returns a new state; !! takes its session, so any refused event fails the
        // setup at once.
        val controller = MeasurementSessionController()
        var session = controller.reduce(
            null,
            SessionEvent.CreateSession("Плита", MeasurementKind.PLANE_GRID, 100.0, 0.01, AppLanguage.RU, 3, 3),
        ).session!!
        session.lines.forEachIndexed { n, line ->
            session = controller.reduce(session, SessionEvent.SelectLine(line.id)).session!!
            // Line n gets first readings n, n+1 and n+4 and second reading 1.0 each time, so no
            // two lines share a profile.
            for (i in 0 until 3) session = controller.reduce(session, SessionEvent.AddPoint(n + i * i * 1.0, 1.0)).session!!
        }
        // This result feeds the rendered chart in the first test and the points and deviations
        // read in the second.
        PlaneHeightNetworkProcessor.process(session)
    }

    @Test
    fun aTapOnTheSurfaceDrawsTheDeltaLabelAtTheTap() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Renders the chart in a bare ComponentActivity, with every line id of the result in
        // sorted order.
        activity.setContent { PlaneSurface3DChart(result, result.lineResults.keys.sorted(), 0.72f, 0f, fillHeight = true) }
        ShadowLooper.idleMainLooper()
        val view = activity.window.decorView
        // The label's dot is the only circle of radius 12.
        fun labelDots(): List<Offset> {
            // Draws the whole decor view into a fresh bitmap canvas, so the shadow canvas records
            // every circle drawn.
            val canvas = Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888))
            view.draw(canvas)
            val shadow = Shadows.shadowOf(canvas)
            return (0 until shadow.circlePaintHistoryCount).map { shadow.getDrawnCircle(it) }
                .filter { it.radius == 12f }.map { Offset(it.centerX, it.centerY) }
        }
        // Before any tap, nothing is labeled.
        assertEquals(emptyList<Offset>(), labelDots())

        val tap = Offset(view.width / 2f, view.height / 2f)
        val time = SystemClock.uptimeMillis()
        // A down and an up 50 ms apart at the same spot, so the gesture counts as a tap rather
        // than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, tap.x, tap.y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, tap.x, tap.y, 0))
        ShadowLooper.idleMainLooper()

        // One dot, centred exactly on the tap point.
        assertEquals(listOf(tap), labelDots())
    }

    @Test
    fun aTapPicksTheDeviationOfTheNearestNodeUnderZoom() {
        val points = result.unifiedPoints
        // Keys the points by CoordinateNodeKey, so the handler can find a node's point from its
        // position.
        val lookup = points.associateBy { CoordinateNodeKey.key(it.xMm, it.yMm) }
        // A plan view: 1 px per mm on a 400 × 400 canvas.
        val viewport = ChartViewport(points, 0.0, 200.0, 0.0, 200.0, points.minOf { it.zUnifiedMm }) { x, y, _ ->
            Offset(x.toFloat(), y.toFloat())
        }
        // Any call on this scope throws, proving the handler takes the canvas size from the state
        // below and never asks the scope.
        val unusedScope = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PointerInputScope::class.java)) { _, _, _ ->
            error("the canvas size is known")
        } as PointerInputScope
        val size = mutableStateOf(IntSize(400, 400))
        val pick = mutableStateOf<SurfaceTapPick?>(null)
        val centre = points.first { it.xMm == 100.0 && it.yMm == 100.0 }
        val corner = points.first { it.xMm == 200.0 && it.yMm == 0.0 }

        // At zoom 1, the tap at 200, 0 px sits exactly on the node at 200, 0 mm.
        PlaneSurfaceTapHandler(viewport, unusedScope, 1f, Offset.Zero, size, lookup, pick)(Offset(200f, 0f))
        assertEquals(corner.deviationFromPlaneMm, pick.value!!.deviationMm, 0.0)
        // Zoom 2 about the canvas centre draws the node at 100, 100 mm at 0, 0 px.
        PlaneSurfaceTapHandler(viewport, unusedScope, 2f, Offset.Zero, size, lookup, pick)(Offset(0f, 0f))
        assertEquals(centre.deviationFromPlaneMm, pick.value!!.deviationMm, 0.0)
        // Farther than 48 px from every node and cell: the label goes.
        PlaneSurfaceTapHandler(viewport, unusedScope, 1f, Offset.Zero, size, lookup, pick)(Offset(390f, 390f))
        assertNull(pick.value)
        // Runs the state-change dispatch these writes queued, so Compose's main dispatcher is not
        // left waiting on a task the next test's looper would drop.
        ShadowLooper.idleMainLooper()
    }
}
