/*
 * Turns scheme line geometry into millimetre measurements. Endpoints given in normalized
 * coordinates are mapped onto 0…span of the given PlaneSpans. paramAlongSegment then projects a
 * millimetre point onto the segment, and segmentLengthMm gives the segment's length. Both axes use
 * the same 0.15…0.85 band, and Y is not flipped.
 */
package ru.dortador.app.domain.scheme

import kotlin.math.hypot

/**
 * Проекция точки → параметр t вдоль отрезка в координатах **мм**.
 */
object SchemeLineProjection {
    private const val SCHEME_DRAWABLE = 0.7f
    private const val SCHEME_MARGIN = 0.15f

    fun paramAlongSegment(
        geo: SchemeLineGeometry,
        xMm: Double,
        yMm: Double,
        spans: PlaneSpans,
    ): Float {
        val x1 = normToMmX(geo.startX, spans.spanXmm)
        val y1 = normToMmY(geo.startY, spans.spanYmm)
        val x2 = normToMmX(geo.endX, spans.spanXmm)
        val y2 = normToMmY(geo.endY, spans.spanYmm)
        val dx = x2 - x1
        val dy = y2 - y1
        val len2 = dx * dx + dy * dy
        // When both ends coincide the segment has no direction, so every point maps to its start.
        if (len2 < 1e-12) return 0f
        val t = ((xMm - x1) * dx + (yMm - y1) * dy) / len2
        // Projections past either end are clamped: segment (0,0)–(100,0) with point (25,40) gives
        // t = 2500/10000 = 0.25.
        return t.toFloat().coerceIn(0f, 1f)
    }

    fun segmentLengthMm(
        geo: SchemeLineGeometry,
        spans: PlaneSpans,
    ): Double {
        val x1 = normToMmX(geo.startX, spans.spanXmm)
        val y1 = normToMmY(geo.startY, spans.spanYmm)
        val x2 = normToMmX(geo.endX, spans.spanXmm)
        val y2 = normToMmY(geo.endY, spans.spanYmm)
        return hypot(x2 - x1, y2 - y1)
    }

    private fun normToMmX(
        nx: Float,
        spanXmm: Double,
    ): Double {
        // For example, nx 0.5 gives (0.35/0.7) = 0.5 of the span, 0.15 and 0.85 give 0 and 1, and
        // values outside the band are clamped.
        val s =
            ((nx - SCHEME_MARGIN) / SCHEME_DRAWABLE)
                .coerceIn(0f, 1f)
                .toDouble()
        return s * spanXmm
    }

    private fun normToMmY(
        ny: Float,
        spanYmm: Double,
    ): Double {
        val s =
            ((ny - SCHEME_MARGIN) / SCHEME_DRAWABLE)
                .coerceIn(0f, 1f)
                .toDouble()
        return s * spanYmm
    }
}
