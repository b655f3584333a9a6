/*
 * The result is recomputed on every call of the lambda. Each tenth is split into sign, whole part
 * and digit, spelled through NumberWords in several Russian patterns, and gathered into a
 * LinkedHashSet, so repeats collapse while first-insertion order carries into the JSON array.
 */
package app.ui.common

import app.speech.NumberWords
import app.speech.SpeechCommands

import org.json.JSONArray

import kotlin.math.abs

/**
 * Recognizer vocabulary as a JSON array: the command phrases, every spoken and written form
 * of the numbers from -50.9 to 50.9 in steps of 0.1, and "[unk]".
 */
val numberGrammar: () -> String = {
  val words = LinkedHashSet<String>()
  words.addAll(SpeechCommands.stopWords)
  // values are counted in tenths
  for (tenths in -509 until 510) {
    // The loop range -509 until 510 is exactly -509..509, so this check always passes.
    require(tenths in -509..509)
    val variants = LinkedHashSet<String>()
    val negative = tenths < 0
    val absolute = abs(tenths)
    // Example: tenths -25 gives negative true, absolute 25, whole 2 and fraction 5.
    val whole = absolute / 10
    val fraction = absolute % 10
    val prefix = if (negative) "минус " else ""
    val wholeWords = NumberWords.toWords(whole, false)
    val wholeWordsFeminine = NumberWords.toWords(whole, true)
    require(fraction in 0 until 10) { "digit out of range: $fraction" }
    val fractionWord = NumberWords.digits[fraction]
    variants.add(prefix + wholeWords)
    if (wholeWordsFeminine != wholeWords) {
      variants.add(prefix + wholeWordsFeminine)
    }
    // For -25 this is "2.5", which is added both after the worded minus prefix and as "-2.5".
    // Whole values drop the decimal, so tenths 30 gives "3".
    val digits = if (fraction == 0) whole.toString() else "$whole.$fraction"
    variants.add(prefix + digits)
    if (negative) {
      variants.add("-$digits")
    }
    if (fraction == 0) {
      variants.add("$prefix$wholeWords целых")
      if (wholeWordsFeminine != wholeWords) {
        variants.add("$prefix$wholeWordsFeminine целая")
        variants.add("$prefix$wholeWordsFeminine целых")
      }
    }
    variants.add("$prefix$wholeWords целых $fractionWord десятых")
    variants.add("$prefix$wholeWords и $fractionWord")
    variants.add("$prefix$wholeWords точка $fractionWord")
    variants.add("$prefix$wholeWords запятая $fractionWord")
    if (wholeWordsFeminine != wholeWords) {
      variants.add("$prefix$wholeWordsFeminine целая $fractionWord десятая")
    }
    if (fraction == 5) {
      variants.add("$prefix$wholeWords с половиной")
      if (wholeWordsFeminine != wholeWords) {
        variants.add("$prefix$wholeWordsFeminine с половиной")
      }
    }
    // Forms without the fraction, such as the bare whole words, recur for all ten tenths of a
    // whole number, and the outer set keeps only the first.
    words.addAll(variants.toList())
  }
  words.add("[unk]")
  val array = JSONArray()
  for (word in words) {
    array.put(word)
  }
  array.toString()
}
