/*
 * Rounds a millimetre point to thousandths and packs x into the high 32 bits and the low 32 bits
 * of y below it.
 */
package ru.dortador.app.domain.scheme

import kotlin.math.roundToLong

object CoordinateNodeKey {
    private const val SCALE = 1_000.0

    fun key(xMm: Double, yMm: Double): Long {
        val x = (xMm * SCALE).roundToLong()
        val y = (yMm * SCALE).roundToLong()
        return (x shl 32) xor (y and 0xFFFF_FFFFL)
    }
}
