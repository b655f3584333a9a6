package app.ui.common

import app.speech.RussianNumberParser
import app.speech.SpeechCommands
import kotlin.math.roundToInt
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RussianNumberWordsTest {
    @Test
    fun grammarNumberWordsParseBackToEveryTenthFromMinus50_9To50_9() {
        val grammar = JSONArray(numberGrammar())
        val entries = (0 until grammar.length()).map { grammar.getString(it) }
        assertTrue(entries.containsAll(SpeechCommands.stopWords))
        assertEquals("[unk]", entries.last())
        // "минус ноль целых три десятых", "двадцать одна целая пять десятая", "два и пять", ...
        val spoken = Regex("^(минус )?(.+) (?:целых|целая|и) (\\S+)(?: десятых| десятая)?$")
        val tenths = entries.mapNotNull { spoken.matchEntire(it) }.map { m ->
            val whole = RussianNumberParser.parseNumber(m.groupValues[2]) ?: error(m.value)
            val fraction = RussianNumberParser.parseNumber(m.groupValues[3]) ?: error(m.value)
            (if (m.groupValues[1].isEmpty()) 1 else -1) * (whole * 10 + fraction).roundToInt()
        }
        assertEquals((-509..509).toSet(), tenths.toSet())
        assertTrue(entries.containsAll(listOf("двадцать одна целая", "минус сорок две с половиной", "-12.7", "минус 0.3")))
    }
}
