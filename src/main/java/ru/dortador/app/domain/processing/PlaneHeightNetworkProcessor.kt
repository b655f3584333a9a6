/*
 * Computes the flatness of a measured plane from per-line level readings. Each non-empty line is
 * first reduced by StraightnessLevelProcessor. Lines are then tied together by level constants
 * solved by least squares over the nodes they share. Loop misclosures are spread back onto those
 * constants, and heights are averaged at every shared node. A plane z = a·x + b·y + c is fitted to
 * one point per node, and each point's deviation from it gives the flatness range. The object
 * holds no state, so process can be called in any order and any number of times.
 */
package ru.dortador.app.domain.processing

import ru.dortador.app.domain.model.MeasurementKind
import ru.dortador.app.domain.model.MeasurementPoint
import ru.dortador.app.domain.model.MeasurementSession
import ru.dortador.app.domain.scheme.CoordinateNodeKey
import ru.dortador.app.domain.scheme.PlanePositionCalculator

/**
 * Плоскость (сетка / край + диагонали): прямолинейность по линиям → межлинейные
 * постоянные (общие узлы) → распределение невязок контуров → единая высота → плоскость z=ax+by+c.
 */
object PlaneHeightNetworkProcessor {

    /**
     * One measured point placed in the common height frame; zRelativeMm is the line-local height,
     * zUnifiedMm is that height after the line constant and node averaging, and
     * deviationFromPlaneMm stays 0.0 until process fills it after the plane fit.
     */
    data class UnifiedPoint(
        val lineId: String,
        val lineLabel: String,
        val index: Int,
        val xMm: Double,
        val yMm: Double,
        val sMm: Double,
        val pMean: Double,
        val zRelativeMm: Double,
        val zUnifiedMm: Double,
        val deviationFromPlaneMm: Double
    )

    /**
     * closureAdjustmentsMm holds, per line, the summed loop shifts that are already included in
     * lineLevelConstantsMm, so it is reported separately and not added again.
     */
    data class Result(
        val lineResults: Map<String, StraightnessLevelProcessor.Result>,
        val unifiedPoints: List<UnifiedPoint>,
        val lineLevelConstantsMm: Map<String, Double>,
        val planeSlopeX: Double,
        val planeSlopeY: Double,
        val planeInterceptMm: Double,
        val flatnessMm: Double,
        val maxPlusDeviationMm: Double,
        val maxMinusDeviationMm: Double,
        val closureAdjustmentsMm: Map<String, Double>
    )

    /** Замкнутый контур: Σ вкладов со знаком = 0; избыток/недостаток — на длины участков. */
    data class ClosureLoop(val segments: List<LoopSegment>)

    /**
     * A negative toIndex means the line's last point (see resolveToIndex); toIndex below fromIndex
     * walks the line backwards and flips the sign of its height change.
     */
    data class LoopSegment(val lineId: String, val fromIndex: Int, val toIndex: Int)

    fun process(session: MeasurementSession): Result {
        require(session.kind == MeasurementKind.PLANE_GRID || session.kind == MeasurementKind.PLANE_EDGE_DIAG) {
            "Обработка плоскости только для типов сетка / края+диагонали"
        }
        /**
         * Lines without points are dropped here, so they get no result; any grid loop that uses
         * them is later filtered out.
         */
        val lines = session.lines.filter { it.points.isNotEmpty() }
        require(lines.isNotEmpty()) { "Нет измеренных линий" }

        /**
         * Results are keyed by line id; for PLANE_EDGE_DIAG each line also gets its starting grid
         * position as a datum.
         */
        val lineResults = lines.associate { line ->
            line.id to StraightnessLevelProcessor.process(
                line,
                session.stepMm,
                session.levelDivisionMmPerM,
                edgeDiagDatumAtStart(session, line.id)
            )
        }

        /**
         * Every line id in lineResults receives a base constant, so the loop step below can adjust
         * all of them.
         */
        val baseConstants = solveLineConstants(lineResults)
        val (lineLevelConstants, closureByLine) = distributeLoopClosures(session, lineResults, baseConstants)

        val unified = unifyHeightsAtNetworkNodes(
            buildUnifiedPoints(lineResults, lineLevelConstants)
        )

        /**
         * HashSet.add returns false for a node key already seen, so only the first point at each
         * node is kept; after unification all points at a node share one z, and shared nodes do
         * not weigh more in the fit.
         */
        val uniqueNodes = HashSet<Long>()
        val nodePoints = unified.filter { uniqueNodes.add(CoordinateNodeKey.key(it.xMm, it.yMm)) }
        val (a, b, c) = fitPlane(nodePoints.map { Triple(it.xMm, it.yMm, it.zUnifiedMm) })

        /**
         * Deviations are computed for every point, including repeated points at shared nodes.
         */
        val withDeviation = unified.map { p ->
            val zFit = a * p.xMm + b * p.yMm + c
            p.copy(deviationFromPlaneMm = p.zUnifiedMm - zFit)
        }
        val devs = withDeviation.map { it.deviationFromPlaneMm }
        val maxP = devs.maxOrNull() ?: 0.0
        val maxM = devs.minOrNull() ?: 0.0
        /**
         * Flatness is the span between the extremes, e.g. +0.03 and −0.02 mm give 0.05 mm; with no
         * points both extremes fall back to 0.0.
         */
        val flatness = maxP - maxM

        return Result(
            lineResults = lineResults,
            unifiedPoints = withDeviation,
            lineLevelConstantsMm = lineLevelConstants,
            planeSlopeX = a,
            planeSlopeY = b,
            planeInterceptMm = c,
            flatnessMm = flatness,
            maxPlusDeviationMm = maxP,
            maxMinusDeviationMm = maxM,
            closureAdjustmentsMm = closureByLine
        )
    }

    /** Начальная точка линии в координатах сетки (только для края + диагоналей). */
    private fun edgeDiagDatumAtStart(session: MeasurementSession, lineId: String): MeasurementPoint? {
        // Grid sessions get no datum; only edge+diagonal lines start from a computed grid
        // position.
        if (session.kind != MeasurementKind.PLANE_EDGE_DIAG) return null
        val position = PlanePositionCalculator.planeEdgeDiagGridPosition(
            lineId,
            0,
            session.stepMm,
            session.gridHorizontalLines,
            session.gridVerticalLines
        )
        // Wraps the position of point 0 of the line, passing zero for the other numeric arguments.
        return MeasurementPoint(0, position.xMm, position.yMm, 0.0, 0.0)
    }

    /**
     * A line with no entry in constants is shifted by 0.0.
     */
    private fun buildUnifiedPoints(
        lineResults: Map<String, StraightnessLevelProcessor.Result>,
        constants: Map<String, Double>
    ): List<UnifiedPoint> = lineResults.flatMap { (lineId, res) ->
        val c = constants[lineId] ?: 0.0
        res.points.map { p ->
            UnifiedPoint(
                lineId = lineId,
                lineLabel = res.lineLabel,
                index = p.index,
                xMm = p.xMm,
                yMm = p.yMm,
                sMm = p.sMm,
                pMean = p.pMean,
                zRelativeMm = p.zMm,
                zUnifiedMm = p.zMm + c,
                deviationFromPlaneMm = 0.0
            )
        }
    }

    /**
     * Shifts from every usable loop are summed per line, so a line that lies on several loops
     * (e.g. an inner grid line shared by two cells) collects all of them.
     */
    private fun distributeLoopClosures(
        session: MeasurementSession,
        lineResults: Map<String, StraightnessLevelProcessor.Result>,
        baseConstants: Map<String, Double>
    ): Pair<Map<String, Double>, Map<String, Double>> {
        val loops = closureLoopsForSession(session, lineResults)
        val deltaByLine = mutableMapOf<String, Double>()
        val closureByLine = mutableMapOf<String, Double>()
        for (loop in loops) {
            // A loop with any unusable segment is skipped as a whole.
            val adjust = distributeSingleLoop(loop, lineResults) ?: continue
            for ((lineId, delta) in adjust) {
                deltaByLine[lineId] = (deltaByLine[lineId] ?: 0.0) + delta
                closureByLine[lineId] = (closureByLine[lineId] ?: 0.0) + delta
            }
        }
        val constants = mutableMapOf<String, Double>()
        for ((lineId, c) in baseConstants) {
            constants[lineId] = c + (deltaByLine[lineId] ?: 0.0)
        }
        return constants to closureByLine
    }

    private fun closureLoopsForSession(
        session: MeasurementSession,
        lineResults: Map<String, StraightnessLevelProcessor.Result>
    ): List<ClosureLoop> = when (session.kind) {
        // Edge+diagonal sessions have at most one loop, the perimeter E1–E4, and only when all
        // four lines were measured.
        MeasurementKind.PLANE_EDGE_DIAG -> edgePerimeterLoop(lineResults)?.let { listOf(it) } ?: emptyList()
        MeasurementKind.PLANE_GRID -> gridClosureLoops(
            session.gridHorizontalLines,
            session.gridVerticalLines,
            lineResults
        )
        else -> emptyList()
    }

    /**
     * Разбивка невязки по длине участков замкнутого контура (избыток → снижаем высоту).
     * Невязка w = Σ signedDelta; сдвиг линии = −w·len/Σlen.
     */
    private fun distributeSingleLoop(
        loop: ClosureLoop,
        lineResults: Map<String, StraightnessLevelProcessor.Result>
    ): Map<String, Double>? {
        // Each segment becomes (lineId, signed height change, length); it is dropped when its line
        // is missing, either endpoint index is absent, or its length is not positive.
        val segments = loop.segments.mapNotNull { seg ->
            val res = lineResults[seg.lineId] ?: return@mapNotNull null
            val fromIdx = seg.fromIndex
            val toIdx = resolveToIndex(res, seg.toIndex)
            if (res.points.none { it.index == fromIdx } || res.points.none { it.index == toIdx }) {
                return@mapNotNull null
            }
            val signedDelta = signedDeltaBetween(res, fromIdx, toIdx)
            val len = segmentLengthBetween(res, fromIdx, toIdx)
            if (len <= 0.0) return@mapNotNull null
            Triple(seg.lineId, signedDelta, len)
        }
        // A partial loop is never closed, because any dropped segment makes the whole loop return
        // null.
        if (segments.size != loop.segments.size) return null

        // w is the misclosure: the signed height changes around a closed loop would sum to zero if
        // measurements were exact.
        val w = segments.sumOf { it.second }
        if (kotlin.math.abs(w) < 1e-9) return emptyMap()

        // Segments with length ≤ 0 were already dropped, so the 1e-9 floor only prevents division
        // by zero.
        val totalLen = segments.sumOf { it.third }.let { if (it < 1e-9) 1e-9 else it }
        val shifts = mutableMapOf<String, Double>()
        for ((lineId, _, len) in segments) {
            // Each line gets a share of −w in proportion to its length, e.g. w = 0.04 mm over four
            // 400 mm segments gives −0.01 mm each, and the shares add up to −w.
            val shift = -(w * len / totalLen)
            shifts[lineId] = (shifts[lineId] ?: 0.0) + shift
        }
        return shifts
    }

    /**
     * Negative toIndex resolves to the highest point index of the line, or 0 when the line has no
     * points.
     */
    private fun resolveToIndex(
        res: StraightnessLevelProcessor.Result,
        toIndex: Int
    ): Int = if (toIndex < 0) res.points.maxOfOrNull { it.index } ?: 0 else toIndex

    /**
     * Length is |s2 − s1| taken from the sMm of both endpoints; it is 0 for equal or missing
     * indices, and that removes the segment.
     */
    private fun segmentLengthBetween(
        res: StraightnessLevelProcessor.Result,
        fromIndex: Int,
        toIndex: Int
    ): Double {
        if (fromIndex == toIndex) return 0.0
        val sorted = res.points.sortedBy { it.index }
        val s1 = sorted.firstOrNull { it.index == fromIndex }?.sMm ?: return 0.0
        val s2 = sorted.firstOrNull { it.index == toIndex }?.sMm ?: return 0.0
        return kotlin.math.abs(s2 - s1)
    }

    /**
     * Sums deltaZMm of the points after the lower endpoint up to the higher one, in index order.
     * For example, deltas [_, 0.01, −0.02, 0.03] over indices 0..3 give +0.02 from 0 to 3 and
     * −0.02 from 3 to 0.
     */
    private fun signedDeltaBetween(
        res: StraightnessLevelProcessor.Result,
        fromIndex: Int,
        toIndex: Int
    ): Double {
        if (fromIndex == toIndex) return 0.0
        val sorted = res.points.sortedBy { it.index }
        val idx = sorted.mapIndexed { pos, p -> p.index to pos }.toMap()
        val i1 = idx[fromIndex] ?: return 0.0
        val i2 = idx[toIndex] ?: return 0.0
        val lo = minOf(i1, i2)
        val hi = maxOf(i1, i2)
        var sum = 0.0
        for (pos in (lo + 1)..hi) {
            sum += sorted[pos].deltaZMm
        }
        return if (i1 < i2) sum else -sum
    }

    private fun edgePerimeterLoop(
        lineResults: Map<String, StraightnessLevelProcessor.Result>
    ): ClosureLoop? {
        // The perimeter runs E1, E2, E3, E4, each forward from point 0 to its last point.
        val names = listOf("E1", "E2", "E3", "E4")
        if (names.any { lineResults[it] == null }) return null
        return ClosureLoop(
            names.map { LoopSegment(it, 0, lastPointIndex(lineResults, it)) }
        )
    }

    private fun lastPointIndex(
        lineResults: Map<String, StraightnessLevelProcessor.Result>,
        lineId: String
    ): Int = lineResults[lineId]?.points?.maxOfOrNull { it.index } ?: 0

    /** Внешний периметр сетки: H1, V{verticalLines}, H{horizontalLines}, V1. */
    private fun gridOuterPerimeterLoop(horizontalLines: Int, verticalLines: Int): ClosureLoop {
        fun hi(col: Int) = gridIndexOnHorizontal(horizontalLines, verticalLines, col)
        fun vi(row: Int) = gridIndexOnVertical(horizontalLines, verticalLines, row)
        // Walks the rectangle with H1 and the last vertical forward, then the last horizontal and
        // V1 backward. For 3 horizontal and 4 vertical lines this gives H1 0→3, V4 0→2, H3 3→0 and
        // V1 2→0.
        return ClosureLoop(
            listOf(
                LoopSegment("H1", hi(0), hi(verticalLines - 1)),
                LoopSegment("V${verticalLines}", vi(0), vi(horizontalLines - 1)),
                LoopSegment("H${horizontalLines}", hi(verticalLines - 1), hi(0)),
                LoopSegment("V1", vi(horizontalLines - 1), vi(0))
            )
        )
    }

    /**
     * Контур ячейки 1×1 от (row, col):
     * низ H[row+1], прав V[col+2], верх H[row+2], лев V[col+1].
     */
    private fun gridCellLoop(horizontalLines: Int, verticalLines: Int, row: Int, col: Int): ClosureLoop {
        fun hi(c: Int) = gridIndexOnHorizontal(horizontalLines, verticalLines, c)
        fun vi(r: Int) = gridIndexOnVertical(horizontalLines, verticalLines, r)
        // For row 0, col 0 the loop is H1 0→1, V2 0→1, H2 1→0, V1 1→0, so the two backward
        // segments close the cell.
        return ClosureLoop(
            listOf(
                LoopSegment("H${row + 1}", hi(col), hi(col + 1)),
                LoopSegment("V${col + 2}", vi(row), vi(row + 1)),
                LoopSegment("H${row + 2}", hi(col + 1), hi(col)),
                LoopSegment("V${col + 1}", vi(row + 1), vi(row))
            )
        )
    }

    /**
     * Внешний периметр и контуры всех ячеек сетки;
     * остаются только контуры, все линии которых измерены.
     */
    private fun gridClosureLoops(
        horizontalLines: Int,
        verticalLines: Int,
        lineResults: Map<String, StraightnessLevelProcessor.Result>
    ): List<ClosureLoop> {
        // At least two lines in each direction are needed to form a closed loop.
        if (horizontalLines < 2 || verticalLines < 2) return emptyList()

        val loops = mutableListOf<ClosureLoop>()
        loops.add(gridOuterPerimeterLoop(horizontalLines, verticalLines))

        // Adds (horizontal − 1)·(vertical − 1) cell loops after the perimeter, e.g. 3×4 lines give
        // 6 cells plus the perimeter, 7 loops.
        for (r in 0 until horizontalLines - 1) {
            for (c in 0 until verticalLines - 1) {
                loops.add(gridCellLoop(horizontalLines, verticalLines, r, c))
            }
        }

        // Only line presence is checked here; point indices are checked later in
        // distributeSingleLoop.
        return loops.filter { loop ->
            loop.segments.all { lineResults.containsKey(it.lineId) }
        }
    }

    /** Индекс точки на горизонтальной линии по номеру колонки (clamp). */
    private fun gridIndexOnHorizontal(horizontalLines: Int, verticalLines: Int, col: Int): Int {
        // A column past the grid is clamped to the last column; with a single vertical line every
        // column maps to 0.
        if (verticalLines <= 1) return 0
        return col.coerceIn(0, verticalLines - 1)
    }

    /** Индекс точки на вертикальной линии по номеру строки (clamp). */
    private fun gridIndexOnVertical(horizontalLines: Int, verticalLines: Int, row: Int): Int {
        // Row index is clamped to 0..horizontalLines−1; a single horizontal line maps every row to
        // 0.
        if (horizontalLines <= 1) return 0
        return row.coerceIn(0, horizontalLines - 1)
    }

    /** Сшивание высот в узлах: единая высота узла — среднее по всем его точкам. */
    private fun unifyHeightsAtNetworkNodes(points: List<UnifiedPoint>): List<UnifiedPoint> {
        // Points whose coordinates give the same node key are grouped together. For example, z
        // 0.10 on line A and 0.14 on line B at one node both become 0.12.
        val byNode = points.groupBy { CoordinateNodeKey.key(it.xMm, it.yMm) }
        val zUnified = mutableMapOf<Long, Double>()
        for ((key, pts) in byNode) {
            zUnified[key] = pts.map { it.zUnifiedMm }.average()
        }
        return points.map { p ->
            p.copy(zUnifiedMm = zUnified.getValue(CoordinateNodeKey.key(p.xMm, p.yMm)))
        }
    }

    /** Метод наименьших квадратов для линейных уравнений (нормальные уравнения). */
    private fun leastSquares(equations: List<Pair<DoubleArray, Double>>): DoubleArray {
        // Builds the normal equations AᵀA·x = Aᵀb row by row; first() needs a non-empty list, and
        // the only caller passes one.
        val n = equations.first().first.size
        val ata = Array(n) { DoubleArray(n) }
        val atb = DoubleArray(n)
        for ((row, w) in equations) {
            for (i in row.indices) {
                atb[i] += row[i] * w
                for (j in row.indices) {
                    ata[i][j] += row[i] * row[j]
                }
            }
        }
        return solveSymmetric(ata, atb)
    }

    /** Решение системы AX=B методом Гаусса (для малых симметричных систем). */
    private fun solveSymmetric(a: Array<DoubleArray>, b: DoubleArray): DoubleArray {
        val n = b.size
        // Augmented matrix: each row is a copy of a row of a followed by b[i], so the inputs are
        // not modified.
        val m = Array(n) { i -> a[i].copyOf() + b[i] }
        for (i in 0 until n) {
            var pivot = i
            // Partial pivoting picks the row with the largest absolute entry in column i to limit
            // rounding error.
            for (j in i + 1 until n) if (kotlin.math.abs(m[j][i]) > kotlin.math.abs(m[pivot][i])) pivot = j
            m[i] = m[pivot].also { m[pivot] = m[i] }
            val div = m[i][i]
            // A pivot at or below 1e-12, or NaN, makes the column skip normalisation and
            // elimination.
            if (!(kotlin.math.abs(div) > 1e-12)) continue
            for (j in i..n) m[i][j] /= div
            // Gauss–Jordan eliminates column i from every other row, so each solved unknown ends
            // up in the last column.
            for (k in 0 until n) {
                if (k != i) {
                    val f = m[k][i]
                    for (j in i..n) m[k][j] -= f * m[i][j]
                }
            }
        }
        return DoubleArray(n) { i -> m[i][n] }
    }

    /** МНК-постоянные уровней линий по общим узлам; первая линия — опорная (0). */
    private fun solveLineConstants(
        lineResults: Map<String, StraightnessLevelProcessor.Result>
    ): Map<String, Double> {
        data class Sample(val lineId: String, val z: Double)

        // Ids are sorted, so the alphabetically first line becomes the reference with constant 0.
        val lineIds = lineResults.keys.sorted()
        if (lineIds.isEmpty()) return emptyMap()
        if (lineIds.size == 1) return mapOf(lineIds.first() to 0.0)

        val byNode = mutableMapOf<Long, MutableList<Sample>>()
        for ((lineId, res) in lineResults) {
            for (p in res.points) {
                val key = CoordinateNodeKey.key(p.xMm, p.yMm)
                byNode.getOrPut(key) { mutableListOf() }.add(Sample(lineId, p.zMm))
            }
        }

        val ref = lineIds.first()
        val solveFor = lineIds.filter { it != ref }
        // Only nodes reached by at least two distinct lines tie lines together.
        val sharedGroups = byNode.values.filter { group ->
            group.map { it.lineId }.toSet().size > 1
        }
        // Without shared nodes there is nothing to tie, so every line keeps constant 0.
        if (sharedGroups.isEmpty() || solveFor.isEmpty()) {
            return lineIds.associateWith { 0.0 }
        }

        val idxMap = solveFor.mapIndexed { i, id -> id to i }.toMap()
        val equations = mutableListOf<Pair<DoubleArray, Double>>()
        for (group in sharedGroups) {
            // A line that visits the same node more than once contributes the average of its
            // readings there.
            val byLine = group.groupBy { it.lineId }
                .mapValues { (_, s) -> s.map { it.z }.average() }
            val ids = byLine.keys.toList()
            for (i in ids.indices) {
                for (j in i + 1 until ids.size) {
                    val lineA = ids[i]
                    val lineB = ids[j]
                    val row = DoubleArray(solveFor.size)
                    // Each row states z_A + c_A = z_B + c_B. For example, with A the reference,
                    // z_A = 0.10 and z_B = 0.04, the row −c_B = −0.06 gives c_B = 0.06.
                    if (lineA != ref) row[idxMap.getValue(lineA)] += 1.0
                    if (lineB != ref) row[idxMap.getValue(lineB)] -= 1.0
                    val b = byLine.getValue(lineB) - byLine.getValue(lineA)
                    if (row.any { it != 0.0 }) equations.add(row to b)
                }
            }
        }

        val solved = if (equations.isEmpty()) {
            DoubleArray(solveFor.size)
        } else {
            leastSquares(equations)
        }
        val result = linkedMapOf<String, Double>()
        result[ref] = 0.0
        solveFor.forEachIndexed { i, id -> result[id] = solved[i] }
        return result
    }

    /** Метод наименьших квадратов z = a·x + b·y + c. */
    fun fitPlane(points: List<Triple<Double, Double, Double>>): Triple<Double, Double, Double> {
        // No points give the zero plane; a single point gives a horizontal plane through its
        // height.
        if (points.isEmpty()) return Triple(0.0, 0.0, 0.0)
        if (points.size == 1) return Triple(0.0, 0.0, points.first().third)

        var sx = 0.0
        var sy = 0.0
        var sz = 0.0
        var sxx = 0.0
        var syy = 0.0
        var sxy = 0.0
        var sxz = 0.0
        var syz = 0.0
        val n = points.size.toDouble()

        for ((x, y, z) in points) {
            sx += x
            sy += y
            sz += z
            sxx += x * x
            syy += y * y
            sxy += x * y
            sxz += x * z
            syz += y * z
        }

        // Normal equations of z = a·x + b·y + c. For example, (0,0,0), (1,0,1) and (0,1,2) solve
        // to a = 1, b = 2, c = 0. Collinear points make this matrix singular, and then the
        // near-zero-pivot skip in solveSymmetric applies.
        val A = arrayOf(
            doubleArrayOf(sxx, sxy, sx),
            doubleArrayOf(sxy, syy, sy),
            doubleArrayOf(sx, sy, n)
        )
        val b = doubleArrayOf(sxz, syz, sz)
        val sol = solveSymmetric(A, b)
        return Triple(sol[0], sol[1], sol[2])
    }
}
