/*
 * Builds number words from RussianNumberParser's maps by reverse lookup, from value to word, so
 * every spelled number uses words the parser maps back.
 */
package app.speech

/**
 * Russian number words for 0..50, taken from RussianNumberParser's tables so that every word
 * parses back: the masculine form, the feminine one (одна, две) and the ten digit words.
 */
object NumberWords {

    // "ноль" .. "девять": the first word the parser knows for each digit.
    val digits: List<String> = (0..9).map { d -> RussianNumberParser.digitWords.entries.first { it.value == d }.key }

    /**
     * Example: 21 gives "двадцать один", or "двадцать одна" when feminine; only a final 1 or 2
     * differs between the two forms.
     */
    fun toWords(n: Int, feminine: Boolean): String {
        // An exact entry in teenWords is returned first, before the number is split into tens and
        // units.
        RussianNumberParser.teenWords.entries.firstOrNull { it.value == n }?.let { return it.key }
        val units = n % 10
        val unitsWord = if (feminine && units in 1..2) {
            RussianNumberParser.digitWords.entries.last { it.value == units }.key
        } else digits[units]
        if (n < 10) return unitsWord
        // first throws NoSuchElementException when tensWords has no entry for n - units.
        val tensWord = RussianNumberParser.tensWords.entries.first { it.value == n - units }.key
        return if (units == 0) tensWord else "$tensWord $unitsWord"
    }
}
