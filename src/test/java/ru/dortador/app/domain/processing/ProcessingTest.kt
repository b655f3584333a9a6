/*
 * Checks StraightnessLevelProcessor on a single line and PlaneHeightNetworkProcessor on a grid and
 * on edges with diagonals, against hand-computed least-squares results. The plane sessions are
 * built through controller events. The last test pins the messages of the processors' refusals.
 */
package ru.dortador.app.domain.processing

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import ru.dortador.app.domain.model.AppLanguage
import ru.dortador.app.domain.model.MeasurementKind
import ru.dortador.app.domain.model.MeasurementLine
import ru.dortador.app.domain.model.MeasurementPoint
import ru.dortador.app.domain.model.MeasurementSession
import ru.dortador.app.domain.session.MeasurementSessionController
import ru.dortador.app.domain.session.SessionEvent

class ProcessingTest {
    private val controller = MeasurementSessionController()

    /** Builds a 3 × 3 plane session (step 100, division 0.01: one division is 0.001 mm a base). */
    private fun plane(kind: MeasurementKind, readings: Map<String, List<Double>>): MeasurementSession {
        // Readings are added with equal left and right values, one line after another in the map's
        // order, with each line selected before its points are added.
        var s = controller.reduce(null, SessionEvent.CreateSession("p", kind, 100.0, 0.01, AppLanguage.RU, 3, 3)).session!!
        for ((lineId, values) in readings) {
            s = controller.reduce(s, SessionEvent.SelectLine(lineId)).session!!
            for (p in values) s = controller.reduce(s, SessionEvent.AddPoint(p, p)).session!!
        }
        return s
    }

    @Test
    fun straightnessOfThreeReadings() {
        // Readings 2, -1, 3 (out of order) from the datum at x = 0 give z = 0, 0.002, 0.001, 0.004;
        // the least-squares line is z = 1.1e-5·s + 0.0001.
        val points = listOf(MeasurementPoint(2, 300.0, 0.0, 3.0, 3.0), MeasurementPoint(0, 100.0, 0.0, 1.0, 3.0), MeasurementPoint(1, 200.0, 0.0, -1.0, -1.0))
        val r = StraightnessLevelProcessor.process(MeasurementLine("L1", "1", points), 100.0, 0.01)
        // A datum at s = 0 is put before the readings, and the points come out sorted: input
        // indices 0, 1, 2 become 1, 2, 3.
        assertEquals(listOf(0 to 0.0, 1 to 100.0, 2 to 200.0, 3 to 300.0), r.points.map { it.index to it.sMm })
        // Index 0 reads (1 + 3) / 2 = 2 divisions, which gives 0.002 mm; the readings then
        // accumulate to 0.001 and 0.004.
        listOf(0.0, 0.002, 0.001, 0.004).zip(r.points) { z, p -> assertEquals(z, p.zMm, 1e-12) }
        // Deviation is z minus the fit: 0 − 0.0001, 0.002 − 0.0012, 0.001 − 0.0023 and 0.004 −
        // 0.0034.
        listOf(-0.0001, 0.0008, -0.0013, 0.0006).zip(r.points) { d, p -> assertEquals(d, p.deviationMm, 1e-12) }
        assertEquals(1.1e-5, r.regressionSlope, 1e-15)
        // Straightness is the largest deviation minus the smallest: 0.0008 − (−0.0013) = 0.0021.
        assertEquals(0.0021, r.straightnessMm, 1e-12)
        // A lone point gets its datum one step back along x.
        val lone = StraightnessLevelProcessor.process(MeasurementLine("L1", "1", listOf(points[1].copy(yMm = 50.0))), 100.0, 0.01)
        assertEquals(listOf(0.0 to 50.0, 100.0 to 50.0), lone.points.map { it.xMm to it.yMm })
        // The datum and one reading fit a line exactly, so the straightness is zero; y = 50 is
        // carried to both points.
        assertEquals(0.0, lone.straightnessMm, 1e-15)
    }

    @Test
    fun gridWithABumpInTheMiddle() {
        // H2 rises 0.001 to the centre and falls back; everything else is level. Spread over the
        // network, the centre stands 4/9·0.001 above the fitted plane and the ends of H2 2/9·0.001 below.
        val level = listOf("H1", "H3", "V1", "V2", "V3").associateWith { listOf(0.0, 0.0) }
        val r = PlaneHeightNetworkProcessor.process(plane(MeasurementKind.PLANE_GRID, level + ("H2" to listOf(1.0, -1.0))))
        // Flatness is the highest deviation minus the lowest: 4/9 + 2/9 = 6/9 of 0.001, which is
        // 0.002 / 3.
        assertEquals(0.002 / 3, r.flatnessMm, 1e-12)
        // The largest drop below the plane, reported as a negative value.
        assertEquals(-0.002 / 9, r.maxMinusDeviationMm, 1e-12)
        assertEquals(0.004 / 9, r.unifiedPoints.first { it.xMm == 100.0 && it.yMm == 100.0 }.deviationFromPlaneMm, 1e-12)
        // Against the reference H1, H2 is lowered by its mean rise and V2 raised by (1/3 - 1/9)·0.001.
        assertEquals(-0.001 / 3, r.lineLevelConstantsMm.getValue("H2"), 1e-12)
        assertEquals(0.002 / 9, r.lineLevelConstantsMm.getValue("V2"), 1e-12)
    }

    @Test
    fun flatTiltedPlaneOnEdgesAndDiagonalsIsFlat() {
        // z = 1e-5·x: each 100 mm step along +x rises 0.001 mm (one division). E3 and D2 run
        // towards -x, E2 and E4 along y.
        val rise = mapOf("E1" to 1.0, "E2" to 0.0, "E3" to -1.0, "E4" to 0.0, "D1" to 1.0, "D2" to -1.0)
        // Each line gets two readings of its rise, so every step along it rises by the same
        // amount.
        val r = PlaneHeightNetworkProcessor.process(plane(MeasurementKind.PLANE_EDGE_DIAG, rise.mapValues { listOf(it.value, it.value) }))
        assertEquals(0.0, r.flatnessMm, 1e-12)
        assertEquals(1e-5, r.planeSlopeX, 1e-12)
        assertEquals(0.0, r.planeSlopeY, 1e-12)
        // For these mutually consistent readings the closure adjustment map comes back empty.
        assertEquals(emptyMap<String, Double>(), r.closureAdjustmentsMm)
    }

    @Test
    fun processorsRefuseWhatTheyCannotProcess() {
        // Each case pairs the exact expected message with the call that should raise it; all three
        // must throw IllegalArgumentException.
        val cases = listOf(
            "Нет точек на линии" to { StraightnessLevelProcessor.process(MeasurementLine("L1", "1"), 100.0, 0.01) },
            "Нет измеренных линий" to { PlaneHeightNetworkProcessor.process(plane(MeasurementKind.PLANE_GRID, emptyMap())) },
            "Обработка плоскости только для типов сетка / края+диагонали" to {
                // This session also has no measured lines, yet the kind message is the one
                // expected, so the kind is checked first.
                PlaneHeightNetworkProcessor.process(plane(MeasurementKind.PLANE_GRID, emptyMap()).copy(kind = MeasurementKind.STRAIGHT))
            },
        )
        for ((message, call) in cases) {
            assertEquals(message, assertThrows(IllegalArgumentException::class.java) { call() }.message)
        }
    }
}
