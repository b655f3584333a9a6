/*
 * Pins parseNumber, which reads a whole phrase as one number or returns null, and parseInt, which
 * reads a single digit from the first word only.
 */
package app.speech

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RussianNumberParserTest {
    @Test
    fun parseNumberTakesDigitsOneWordAndTensPlusUnits() {
        // Surrounding spaces are trimmed and a leading minus is kept.
        assertEquals(-2.0, RussianNumberParser.parseNumber(" -2 ")!!, 0.0)
        assertEquals(42.0, RussianNumberParser.parseNumber("сорок, два.")!!, 0.0)
        assertEquals(15.0, RussianNumberParser.parseNumber("пятнадцать целых")!!, 0.0)
        // Two separate numbers, a number followed by "and" and a fraction, or a command word all
        // give null.
        assertNull(RussianNumberParser.parseNumber("два три"))
        assertNull(RussianNumberParser.parseNumber("сорок два и пять"))
        assertNull(RussianNumberParser.parseNumber("стоп"))
    }

    @Test
    fun parseIntReadsOneDigitFromTheFirstWord() {
        // The feminine form gives 2 and the second word is ignored; two-digit values are refused
        // whether written or spoken.
        assertEquals(2, RussianNumberParser.parseInt("две три"))
        assertEquals(7, RussianNumberParser.parseInt("7"))
        assertNull(RussianNumberParser.parseInt("12"))
        assertNull(RussianNumberParser.parseInt("двенадцать"))
    }
}
