/*
 * offset and maxOffset are observable int states; maxOffset starts at Int.MAX_VALUE and remainder
 * at zero.
 */
package scrolling

import androidx.compose.runtime.mutableIntStateOf

/** Scroll offset in whole pixels up to maxOffset; the sub-pixel part of a delta waits in remainder. */
class ScrollPosition(initial: Int) {
  val offset = mutableIntStateOf(initial)
  val maxOffset = mutableIntStateOf(Int.MAX_VALUE)
  var remainder = 0.0f
}
