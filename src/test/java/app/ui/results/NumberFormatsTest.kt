/*
 * Pins the results screen's number formatting and axis tick choice, including under a locale whose
 * decimal separator is a comma.
 */
package app.ui.results

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Locale

class NumberFormatsTest {
    @Test
    fun valuesAndTicksAreTrimmedOnACommaLocale() {
        val before = Locale.getDefault()
        Locale.setDefault(Locale.forLanguageTag("ru-RU"))
        try {
            // Output keeps the dot under ru-RU and drops trailing zeros; -0.0004 shows as plain 0,
            // and formatNumber rounds 0.004567 to 0.005.
            assertEquals(listOf("1.5", "100", "0", "-0.012"), listOf(1.5, 100.0, -0.0004, -0.012).map { formatValue(it) })
            assertEquals(listOf("0.25", "2.5", "0.005"), listOf(0.25, 2.5, 0.004567).map { formatNumber(it) })
        } finally {
            // Restores the default locale even when an assert fails, so later tests see the
            // original.
            Locale.setDefault(before)
        }
    }

    @Test
    fun ticksFallOnNiceStepsInsideTheRange() {
        // 0 to 7 gets a step of 2; the empty range at 5 is widened to 4..6 with a step of 1.
        assertEquals(listOf(0.0, 2.0, 4.0, 6.0), ticksBetween(0.0, 7.0))
        assertEquals(listOf(4.0, 5.0, 6.0), ticksBetween(5.0, 5.0))
    }
}
