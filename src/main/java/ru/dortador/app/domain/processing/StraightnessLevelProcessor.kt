package ru.dortador.app.domain.processing

import kotlin.math.hypot
import ru.dortador.app.domain.model.MeasurementLine
import ru.dortador.app.domain.model.MeasurementPoint

/**
 * Прямолинейность линии по показаниям уровня.
 *
 * Высоты накапливаются по базам: разность высот на базе = pMean · stepMm/1000 · levelDivisionMmPerM.
 * По накопленным высотам z_i и длине хода s_i строится МНК-прямая z = a·s + b, отклонения
 * Δ_i = z_i − (a·s_i + b). Показатель прямолинейности = Δ_max − Δ_min.
 */
object StraightnessLevelProcessor {

    /**
     * Позиция нулевого положения: одна база [stepMm] от первой точки в сторону, противоположную
     * второй точке. При единственной точке — смещение на базу назад по X.
     */
    private fun datumPosition(
        sorted: List<MeasurementPoint>,
        stepMm: Double,
    ): MeasurementPoint {
        val first = sorted.first()
        return if (sorted.size >= 2) {
            val next = sorted[1]
            val dx = first.xMm - next.xMm
            val dy = first.yMm - next.yMm
            // Clamping the length avoids dividing by zero when the first two points coincide. In
            // that case dx and dy are 0, so the datum lands on the first point.
            val len = hypot(dx, dy).let { if (it < 1e-9) 1e-9 else it }
            MeasurementPoint(
                0,
                first.xMm + dx / len * stepMm,
                first.yMm + dy / len * stepMm,
                0.0,
                0.0,
            )
        } else {
            MeasurementPoint(0, first.xMm - stepMm, first.yMm, 0.0, 0.0)
        }
    }

    /** Накопленные длины хода (мм) по координатам точек в заданном порядке, начиная с 0. */
    fun arcLengthsMm(sorted: List<MeasurementPoint>): List<Double> {
        // Lengths start at the first point, not at a datum, unlike sMm in process.
        if (sorted.isEmpty()) return emptyList()
        val s = DoubleArray(sorted.size)
        for (i in 1 until sorted.size) {
            val prev = sorted[i - 1]
            val cur = sorted[i]
            s[i] = s[i - 1] + hypot(cur.xMm - prev.xMm, cur.yMm - prev.yMm)
        }
        return s.toList()
    }

    /** МНК z = a·x + b по двум массивам. Возвращает (a, b); без данных — (0, 0), при одной точке — (0, z_0). */
    fun linearRegression(xs: List<Double>, zs: List<Double>): Pair<Double, Double> {
        if (xs.isEmpty()) return 0.0 to 0.0
        if (xs.size == 1) return 0.0 to zs[0]
        val meanX = xs.average()
        val meanZ = zs.average()
        var sxz = 0.0
        var sxx = 0.0
        for (i in xs.indices) {
            val dx = xs[i] - meanX
            sxz += dx * (zs[i] - meanZ)
            sxx += dx * dx
        }
        // sxx is 0 when all xs are equal; the fit then falls back to a horizontal line at meanZ.
        val a = if (sxx == 0.0) 0.0 else sxz / sxx
        val b = meanZ - a * meanX
        return a to b
    }

    /** Точка графика прямолинейности. [zMm] — накопленная высота, 0 в нулевом положении. */
    data class HeightPoint(
        val index: Int,
        val xMm: Double,
        val yMm: Double,
        val sMm: Double,
        val pLeft: Double,
        val pRight: Double,
        val pMean: Double,
        val deltaZMm: Double,     // разность высот на базе
        val zMm: Double,          // накопленная высота
        val deviationMm: Double,  // Δ_i = z_i − (a·s_i + b)
    )

    data class Result(
        val lineId: String,
        val lineLabel: String,
        val points: List<HeightPoint>,
        val straightnessMm: Double,
        val maxPlusDeviationMm: Double,
        val maxMinusDeviationMm: Double,
        val regressionSlope: Double,
        val regressionIntercept: Double,
    )

    /**
     * @param stepMm шаг (длина базы), мм.
     * @param levelDivisionMmPerM цена деления уровня, мм/м; разность высот на базе = p · stepMm/1000 · h.
     * @param datumAtStart нулевое положение; null — вычисляется на одну базу перед первой точкой.
     */
    fun process(
        line: MeasurementLine,
        stepMm: Double,
        levelDivisionMmPerM: Double,
        datumAtStart: MeasurementPoint? = null,
    ): Result {
        require(stepMm > 0) { "Шаг должен быть > 0" }
        require(levelDivisionMmPerM > 0) { "Цена деления должна быть > 0" }
        /**
         * Points are ordered by index whatever the input order; the sort is stable, so equal
         * indices keep input order.
         */
        val sorted = line.points.sortedBy { it.index }
        require(sorted.isNotEmpty()) { "Нет точек на линии" }

        // Разность высот на одной базе (мм) при наклоне уровня на одно деление.
        val step = stepMm / 1000.0 * levelDivisionMmPerM

        // --- Нулевое положение ---
        val datum = datumAtStart ?: datumPosition(sorted, stepMm)

        // --- Накопленные высоты ---
        val pts = ArrayList<HeightPoint>()
        var cumulativeLevelHeightMm = 0.0
        var cumulativeVedsMm = 0.0
        pts.add(
            HeightPoint(
                index = 0, xMm = datum.xMm, yMm = datum.yMm,
                sMm = 0.0, pLeft = 0.0, pRight = 0.0, pMean = 0.0,
                deltaZMm = 0.0, zMm = 0.0, deviationMm = 0.0,
            )
        )
        var prevX = datum.xMm
        var prevY = datum.yMm
        /**
         * Runs one past the point count: pts holds the datum at index 0 plus one entry per point.
         * Indices are reassigned by sorted position, not taken from src.index.
         */
        for (i in 1..sorted.size) {
            val src = sorted[i - 1]
            // Each point adds the height change of its own base. Example: stepMm=200, division
            // 0.02 mm/m gives step=0.004; pMean=3 gives deltaZ=0.012 mm.
            val deltaZ = src.pMean * step
            cumulativeLevelHeightMm += deltaZ
            // Path length is counted from the datum. With a computed datum, the first point gets
            // sMm=stepMm, or 0 when the first two points coincide.
            cumulativeVedsMm += hypot(src.xMm - prevX, src.yMm - prevY)
            pts.add(
                HeightPoint(
                    index = i, xMm = src.xMm, yMm = src.yMm, sMm = cumulativeVedsMm,
                    pLeft = src.pLeft, pRight = src.pRight, pMean = src.pMean,
                    deltaZMm = deltaZ, zMm = cumulativeLevelHeightMm, deviationMm = 0.0,
                )
            )
            prevX = src.xMm
            prevY = src.yMm
        }

        // --- Прямолинейность: размах отклонений от МНК-прямой z = a·s + b ---
        val xsCumulative = pts.map { it.sMm }
        val zCumulative = pts.map { it.zMm }
        /**
         * The datum is included in the fit, so there are always at least two points here.
         */
        val (slope, intercept) = linearRegression(xsCumulative, zCumulative)
        val finalPoints = pts.map { hp ->
            hp.copy(deviationMm = hp.zMm - (slope * hp.sMm + intercept))
        }
        val deviations = finalPoints.map { it.deviationMm }
        /**
         * deviations always contains the datum entry, so the 0.0 fallback is not reached.
         */
        val maxPlus = deviations.maxOrNull() ?: 0.0
        val maxMinus = deviations.minOrNull() ?: 0.0
        /**
         * Least-squares residuals sum to zero, so maxPlus ≥ 0 ≥ maxMinus and straightness is never
         * negative.
         */
        val straightness = maxPlus - maxMinus

        return Result(
            lineId = line.id,
            lineLabel = line.label,
            points = finalPoints,
            straightnessMm = straightness,
            maxPlusDeviationMm = maxPlus,
            maxMinusDeviationMm = maxMinus,
            regressionSlope = slope,
            regressionIntercept = intercept,
        )
    }
}
