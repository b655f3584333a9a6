/*
 * Maps one value to another by a fixed numeric kind, so one class can stand in for many small
 * lambdas. These are field pickers for measurement and plane points, a text row for height points,
 * and parsers that turn a regex match of number words into a signed decimal.
 */
package app.ui.measure

import app.speech.RussianNumberParser
import app.ui.results.formatValue
import ru.dortador.app.domain.model.MeasurementPoint
import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor
import ru.dortador.app.domain.processing.StraightnessLevelProcessor

/**
 * Each kind is one fixed mapping. Any kind outside 0 to 15 uses the whole-plus-tenths parse. Every
 * cast throws when the value has another type. The caller's function type sets T and R; the result
 * is cast to R unchecked.
 */
internal class PointValueSelector<in T, out R>(private val kind: Int) : (T) -> R {
    /**
     * Generic types are erased, so the cast to R does no check here, and a wrong R fails only
     * where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: T): R = select(value) as R

    private fun select(value: Any?): Any? {
        when (kind) {
            0 -> return (value as MeasurementPoint).index
            // Kinds 1 and 4 read the same field, as do kinds 2 and 6 and kinds 3 and 7.
            1 -> return (value as PlaneHeightNetworkProcessor.UnifiedPoint).deviationFromPlaneMm
            2 -> return (value as PlaneHeightNetworkProcessor.UnifiedPoint).lineId
            3 -> return (value as PlaneHeightNetworkProcessor.UnifiedPoint).index
            4 -> return (value as PlaneHeightNetworkProcessor.UnifiedPoint).deviationFromPlaneMm
            // Kinds 5 and 10 ignore the value and give Unit.
            5 -> return Unit
            6 -> return (value as PlaneHeightNetworkProcessor.UnifiedPoint).lineId
            7 -> return (value as PlaneHeightNetworkProcessor.UnifiedPoint).index
            // Builds one row: s, X and Y are cut to whole numbers by toLong, and the other three
            // values go through formatValue.
            8 -> return "s=" + (value as StraightnessLevelProcessor.HeightPoint).sMm.toLong() + " X=" + value.xMm.toLong() + " Y=" + value.yMm.toLong() + " ΔZ=" + formatValue(value.deltaZMm) + " Z=" + formatValue(
                value.zMm
            ) + " откл.=" + formatValue(value.deviationMm)
            9 -> return value as Int
            10 -> return Unit
            // Gives null when the matched text is not a plain number, for example "2,5".
            11 -> return (value as MatchResult).value.toDoubleOrNull()
            12 -> {
                // Group 1 holds the sign word, group 2 the whole part and group 3 the tenths. A
                // group that took no part in the match is an empty string, and any failed number
                // parse makes the result null.
                val groups = (value as MatchResult).groupValues
                val sign = if (groups[1].contains("минус")) -1.0 else 1.0
                val whole = RussianNumberParser.parseNumber(groups[2].trim()) ?: return null
                val tenths = RussianNumberParser.parseInt(groups[3].trim()) ?: return null
                // With whole 2 and tenths 5 under minus, this gives -(0.5 + 2) = -2.5. Tenths are
                // a single digit 0..9.
                return (tenths / 10.0 + whole) * sign
            }
            // The sign covers the added half too, so whole 3 under minus gives -3.5.
            13 -> {
                val groups = (value as MatchResult).groupValues
                val sign = if (groups[1].contains("минус")) -1.0 else 1.0
                val whole = RussianNumberParser.parseNumber(groups[2].trim()) ?: return null
                // the spoken number plus one half
                return (whole + 0.5) * sign
            }
            // No tenths group is read here; the result is the whole number with its sign.
            14 -> {
                val groups = (value as MatchResult).groupValues
                val sign = if (groups[1].contains("минус")) -1.0 else 1.0
                val whole = RussianNumberParser.parseNumber(groups[2].trim()) ?: return null
                return whole * sign
            }
            // Same arithmetic as kind 12: whole 4 and tenths 0 give 4.0.
            15 -> {
                val groups = (value as MatchResult).groupValues
                val sign = if (groups[1].contains("минус")) -1.0 else 1.0
                val whole = RussianNumberParser.parseNumber(groups[2].trim()) ?: return null
                val tenths = RussianNumberParser.parseInt(groups[3].trim()) ?: return null
                return (tenths / 10.0 + whole) * sign
            }
            else -> {
                val groups = (value as MatchResult).groupValues
                val sign = if (groups[1].contains("минус")) -1.0 else 1.0
                val whole = RussianNumberParser.parseNumber(groups[2].trim()) ?: return null
                val tenths = RussianNumberParser.parseInt(groups[3].trim()) ?: return null
                return (tenths / 10.0 + whole) * sign
            }
        }
    }
}
