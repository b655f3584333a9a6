/*
 * Turns doubles into short display strings and picks evenly spaced axis tick values. formatNumber
 * prints near-integers as whole numbers, otherwise picks decimals by size and passes the result
 * through formatTrimmed. ticksBetween rounds a quarter of the span with niceStep and walks
 * multiples of that step across the range.
 */
package app.ui.results

import java.util.Locale
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.roundToLong

internal fun formatNumber(value: Double): String {
    if (abs(value) < 1e-9) return "0"
    // Values within 1e-6 of an integer print as that integer, so 2.0000004 gives "2".
    if (abs(value - value.roundToLong()) < 1e-6) return value.roundToLong().toString()
    val a = abs(value)
    return when {
        // Fewer decimals as magnitude grows: 0.0456 gives "0.05", 1234.6 gives "1235".
        a < 0.01 -> formatTrimmed("%.3f", value)
        a < 1.0 -> formatTrimmed("%.2f", value)
        a < 10.0 -> formatTrimmed("%.1f", value)
        else -> formatTrimmed("%.0f", value)
    }
}

// Formats with the pattern, drops trailing zeros and a dangling '.', and turns "-0" into "0".
internal fun formatTrimmed(pattern: String, value: Double): String {
    var text = pattern.format(Locale.US, value)
    if (text.contains('.')) {
        text = text.trimEnd('0').trimEnd('.')
    }
    return if (text == "-0") "0" else text
}

internal fun niceStep(rawStep: Double): Double {
    // Non-positive or non-finite input falls back to a step of 1.0.
    if (rawStep <= 0.0 || rawStep.isInfinite() || rawStep.isNaN()) return 1.0
    val pow10 = 10.0.pow(floor(log10(rawStep)))
    val norm = rawStep / pow10
    return when {
        // Rounds up to 1, 2, 5 or 10 times the power of ten: 30 has norm 3, giving 50.
        norm <= 1.0 -> 1.0
        norm <= 2.0 -> 2.0
        norm <= 5.0 -> 5.0
        else -> 10.0
    } * pow10
}

internal fun ticksBetween(min: Double, max: Double): List<Double> {
    if (min.isInfinite() || max.isInfinite() || min.isNaN() || max.isNaN()) return emptyList()
    if (min == max) {
        val step = niceStep(1.0)
        // Equal bounds give three ticks one apart, since niceStep(1.0) is 1.0.
        return listOf(min - step, min, min + step)
    }
    val span = max - min
    val step = niceStep(span / 4)
    // Starts at the step multiple at or below min, so ticks sit on multiples of the step: (0, 100)
    // uses step 50 and gives 0, 50, 100.
    val start = floor(min / step) * step
    val result = mutableListOf<Double>()
    var v = start
    // The 1e-3 step tolerance keeps bounds that drift slightly after repeated addition.
    while (v <= max + step * 1e-3) {
        if (v >= min - step * 1e-3) result.add(v)
        v += step
    }
    return result.ifEmpty { listOf(min, max) }
}
