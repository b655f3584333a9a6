/*
 * Checks the JSON grammar that numberGrammar builds. The stop words lead in their own order and
 * [unk] closes the list. Every entry between them parses back through
 * DortadorViewModel.parseSpokenValues to exactly one value.
 */
package app.ui.common

import app.speech.SpeechCommands
import kotlin.math.roundToInt
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.dortador.app.ui.DortadorViewModel

class RussianNumberWordsTest {
    @Test
    fun everyGrammarNumberFormParsesBackToOneValueInOrder() {
        val grammar = JSONArray(numberGrammar())
        val entries = (0 until grammar.length()).map { grammar.getString(it) }
        assertEquals(SpeechCommands.stopWords, entries.take(SpeechCommands.stopWords.size))
        assertEquals("[unk]", entries.last())
        assertTrue(entries.containsAll(listOf("минус ноль целых три десятых", "двадцать одна целая пять десятая", "два и пять", "-12.7")))

        // The numbers follow by ascending whole part, each in all its spoken and written forms.
        val tenths = entries.subList(SpeechCommands.stopWords.size, entries.size - 1).map { entry ->
            val values = DortadorViewModel.parseSpokenValues(entry)
            // The entry is the failure message; its one value is then kept as whole tenths, so
            // -12.7 becomes -127 and rounding absorbs floating error.
            assertEquals(entry, 1, values.size)
            (values[0] * 10).roundToInt()
        }
        // Integer division truncates toward zero, so -0.3 and 0.3 both fall under whole part 0;
        // the sequence of whole parts must never decrease.
        assertEquals(tenths.map { it / 10 }.sorted(), tenths.map { it / 10 })
        // Every tenth from -50.9 to 50.9 appears at least once, and nothing outside that range.
        assertEquals((-509..509).toList(), tenths.distinct().sorted())
    }
}
