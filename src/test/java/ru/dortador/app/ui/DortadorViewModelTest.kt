/*
 * Runs DortadorViewModel.parseSpokenValues on spoken Russian phrases and checks the numbers it
 * returns in order: signs, fractions, decimal commas, trailing units, and an empty list for text
 * with no number.
 */
package ru.dortador.app.ui

import org.junit.Assert.assertEquals
import org.junit.Test

class DortadorViewModelTest {
    private fun parse(text: String) = DortadorViewModel.parseSpokenValues(text)

    @Test
    fun spokenValuesFollowTheExamplesInTheParserComments() {
        assertEquals(listOf(-2.5), parse("минус два целых пять десятых"))
        assertEquals(listOf(2.25), parse("два и двадцать пять"))
        assertEquals(listOf(5.0), parse("пять целых"))
        assertEquals(listOf(2.5), parse("два с половиной"))
        // A spoken minus in front of an already negative digit still gives -5.0, not 5.0.
        assertEquals(listOf(-5.0, 3.0), parse("минус -5 три"))
        assertEquals(listOf(-3.0, 4.0), parse("- 3 и 4 мм"))
        assertEquals(listOf(1.5, -0.5), parse("1,5 минус 0.5"))
        assertEquals(emptyList<Double>(), parse("где мой уровень"))
    }
}
