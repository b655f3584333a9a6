/*
 * Maps a line id and point index to millimetre coordinates on the measurement plane for the three
 * scheme kinds. The kind-only overload handles straight lines and throws for plane kinds. The
 * session overload sends grid and edge-diagonal schemes to their helpers and passes everything
 * else back to the kind-only overload. The diagonal point count is shared with MeasurementPlan, so
 * planned counts and positions agree.
 */
package ru.dortador.app.domain.scheme

import kotlin.math.hypot

import ru.dortador.app.domain.model.MeasurementKind
import ru.dortador.app.domain.model.MeasurementSession

object PlanePositionCalculator {
    data class PlanePosition(
        val xMm: Double,
        val yMm: Double,
    )

    /** Позиция точки прямой линии; для плоских схем используется перегрузка с сессией. */
    fun position(
        kind: MeasurementKind,
        lineId: String,
        geometry: SchemeLineGeometry?,
        pointIndex: Int,
        stepMm: Double,
        spans: PlaneSpans = PlaneSpans(stepMm, stepMm),
    ): PlanePosition {
        /**
         * A negative index throws IllegalArgumentException.
         */
        require(pointIndex >= 0)
        return when (kind) {
            // Step 50 and index 3 give (150, 0).
            MeasurementKind.STRAIGHT -> PlanePosition(pointIndex * stepMm, 0.0)
            // Plane kinds throw IllegalStateException here, so callers must use the session
            // overload.
            MeasurementKind.PLANE_GRID -> error("Для решётки вызывайте position(session, …)")
            MeasurementKind.PLANE_EDGE_DIAG -> error("Для «края и диагонали» вызывайте position(session, …)")
        }
    }

    /** Позиция точки с учётом типа схемы сессии. */
    fun position(session: MeasurementSession, lineId: String, geometry: SchemeLineGeometry?, pointIndex: Int): PlanePosition =
        when (session.kind) {
            // The when over kind in the other overload covers exactly three kinds, so only
            // STRAIGHT reaches the fallback below. There it receives spans built from the session.
            MeasurementKind.PLANE_GRID ->
                planeGridPosition(lineId, pointIndex, session.stepMm, session.gridHorizontalLines, session.gridVerticalLines)
            // Edge-diagonal positions depend only on the step and both grid counts; geometry is
            // not read.
            MeasurementKind.PLANE_EDGE_DIAG ->
                planeEdgeDiagGridPosition(
                    lineId = lineId,
                    physicalIndex = pointIndex,
                    stepMm = session.stepMm,
                    horizontalLines = session.gridHorizontalLines,
                    verticalLines = session.gridVerticalLines,
                )
            else -> position(
                kind = session.kind,
                lineId = lineId,
                geometry = geometry,
                pointIndex = pointIndex,
                stepMm = session.stepMm,
                spans = PlaneSpans.fromSession(session),
            )
        }

    /** Позиция на решётке: H<n> — n-я горизонталь, V<n> — n-я вертикаль. */
    private fun planeGridPosition(
        lineId: String,
        index: Int,
        stepMm: Double,
        horizontalLines: Int,
        verticalLines: Int,
    ): PlanePosition {
        // Ids that start with neither H nor V are placed along x at y = 0.
        return when {
            lineId.startsWith("H") -> {
                // The digits after H are 1-based and become a 0-based row, and a non-numeric
                // suffix falls back to row 0. H3 with index 2 and step 100 gives (200, 200).
                val row = lineId.removePrefix("H").toIntOrNull()?.minus(1) ?: 0
                PlanePosition(index * stepMm, row * stepMm)
            }
            lineId.startsWith("V") -> {
                val col = lineId.removePrefix("V").toIntOrNull()?.minus(1) ?: 0
                // V2 with index 4 and step 100 gives (100, 400).
                PlanePosition(col * stepMm, index * stepMm)
            }
            else -> PlanePosition(index * stepMm, 0.0)
        }
    }

    /** Число точек на диагонали: длина диагонали, делённая на шаг, плюс 1, но не меньше 2. */
    fun edgeDiagDiagonalPointCount(stepMm: Double, spanXmm: Double, spanYmm: Double): Int =
        (hypot(spanXmm, spanYmm) / stepMm).toInt().plus(1).coerceAtLeast(2)

    /**
     * Схема «края и диагонали»: E1–E4 — стороны прямоугольника, D1 и D2 — его диагонали.
     * Точки на диагоналях распределены равномерно от начала до противоположной вершины.
     */
    fun planeEdgeDiagGridPosition(
        lineId: String,
        physicalIndex: Int,
        stepMm: Double,
        horizontalLines: Int,
        verticalLines: Int,
    ): PlanePosition {
        require(physicalIndex >= 0)
        // With 4 vertical lines, 3 horizontal lines and step 100, the spans are 300 by 200. A
        // single line still gives one step.
        val spanX = (verticalLines - 1).coerceAtLeast(1) * stepMm
        val spanY = (horizontalLines - 1).coerceAtLeast(1) * stepMm

        // The sides run around the rectangle. E1 goes along the bottom left to right, E2 up the
        // right side, E3 along the top right to left, and E4 down the left side back to the
        // origin.
        return when (lineId) {
            "E1" -> PlanePosition(physicalIndex * stepMm, 0.0)
            "E2" -> PlanePosition(spanX, physicalIndex * stepMm)
            "E3" -> PlanePosition(spanX - physicalIndex * stepMm, spanY)
            "E4" -> PlanePosition(0.0, spanY - physicalIndex * stepMm)
            "D1" -> {
                // The diagonal is hypot(300, 200) ≈ 360.6, so 360.6 / 100 truncates to 3, giving 4
                // points and 3 segments. Index 3 then gives t = 1, the opposite corner (300, 200).
                val segments = (edgeDiagDiagonalPointCount(stepMm, spanX, spanY) - 1).coerceAtLeast(1)
                val t = physicalIndex.toDouble() / segments
                PlanePosition(spanX * t, spanY * t)
            }
            "D2" -> {
                val segments = (edgeDiagDiagonalPointCount(stepMm, spanX, spanY) - 1).coerceAtLeast(1)
                val t = physicalIndex.toDouble() / segments
                // D2 runs from (spanX, 0) to (0, spanY) with the same spacing as D1.
                PlanePosition(spanX * (1.0 - t), spanY * t)
            }
            else -> PlanePosition(physicalIndex * stepMm, 0.0)
        }
    }
}
