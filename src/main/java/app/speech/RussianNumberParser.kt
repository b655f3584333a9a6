/*
 * Turns a spoken Russian phrase or a numeric string into a number. parseNumber first tries the
 * text as a plain number. Otherwise it splits the text into words, strips trailing punctuation,
 * and looks each word up in the digit, teen and tens tables. It recognises only one- and two-word
 * forms. parseInt handles only single digits from 0 to 9, either as numerals or through the digit
 * table.
 */
package app.speech

object RussianNumberParser {

    fun parseNumber(spoken: String): Double? {
        val s = spoken.trim()
        if (s.isEmpty()) return null
        s.toDoubleOrNull()?.let { return it }
        if (s.matches(Regex("^[-+]?\\d+(?:\\.\\d+)?$"))) {
            return s.toDoubleOrNull()
        }

        // Splits on runs of whitespace, strips trailing punctuation from each word, and drops
        // words left empty, so "двадцать, три." becomes two words.
        val words = s.split(Regex("\\s+")).map { it.stripPunctuation() }.filter { it.isNotBlank() }
        if (words.isEmpty()) return null

        fun parseSingleWord(w: String): Double? {
            digitWords[w]?.let { return it.toDouble() }
            teenWords[w]?.let { return it.toDouble() }
            tensWords[w]?.let { return it.toDouble() }
            return null
        }

        // A single word resolves through the three tables only, so "сорок" gives 40.0; a word
        // found in none of them gives null.
        if (words.size == 1) {
            return parseSingleWord(words[0])
        }

        if (words.size == 2) {
            val a = words[0]
            val b = words[1]
            // A tens word followed by a digit word adds the two values, so "двадцать три" gives 20
            // + 3 = 23.0, while "двадцать десять" matches nothing here.
            if (tensWords.containsKey(a) && digitWords.containsKey(b)) {
                return (tensWords[a]!! + digitWords[b]!!).toDouble()
            }
            // When the second word is one of these forms, the result is the first word parsed on
            // its own, so "пять целых" gives 5.0.
            if (b in setOf("целая", "целое", "целых", "целые")) {
                return parseNumber(a)
            }
        }

        // Three or more words, and any two-word pair not matched above, give null.
        return null
    }

    fun parseInt(spoken: String): Int? {
        val s = spoken.trim()
        if (s.isEmpty()) return null
        // Numeric input outside 0..9 falls through to the word lookup
        s.toIntOrNull()?.let { if (it in 0..9) return it }
        // Only the first word is looked up, so "три пять" gives 3.
        val w = s.split(Regex("\\s+")).first().stripPunctuation()
        digitWords[w]?.let { return it }
        return null
    }

    /**
     * Masculine and feminine forms map to the same value, for example "один" and "одна" both give
     * 1.
     */
    val digitWords = mapOf(
        "ноль" to 0, "нуль" to 0,
        "один" to 1, "одна" to 1,
        "два" to 2, "две" to 2,
        "три" to 3,
        "четыре" to 4,
        "пять" to 5,
        "шесть" to 6,
        "семь" to 7,
        "восемь" to 8,
        "девять" to 9
    )

    val teenWords = mapOf(
        "десять" to 10,
        "одиннадцать" to 11,
        "двенадцать" to 12,
        "тринадцать" to 13,
        "четырнадцать" to 14,
        "пятнадцать" to 15,
        "шестнадцать" to 16,
        "семнадцать" to 17,
        "восемнадцать" to 18,
        "девятнадцать" to 19
    )

    val tensWords = mapOf(
        "двадцать" to 20,
        "тридцать" to 30,
        "сорок" to 40,
        "пятьдесят" to 50,
        "шестьдесят" to 60,
        "семьдесят" to 70,
        "восемьдесят" to 80,
        "девяносто" to 90
    )

    val markerWords = setOf(
        "э", "это", "число", "значение", "отсчет", "отсчёт", "показание", "деление", "деления"
    )

    /**
     * Only trailing punctuation is removed; leading punctuation stays on the word.
     */
    fun String.stripPunctuation(): String {
        return trim()
            .trimEnd('.', ',', ';', ':', '!', '?', '…')
    }
}
