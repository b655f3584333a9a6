/*
 * A mutable measurement result that ListScrollState publishes; small scrolls within the first item
 * change it in place.
 */
package pager

/**
 * One measured layout of a lazy list: the first visible item, how far it is scrolled, its size, and
 * the scroll this layout took up.
 */
class LayoutSnapshot(
  var firstVisibleItemIndex: Int,
  var firstVisibleItemScrollOffset: Int,
  val firstVisibleItemSize: Int,
  val canScrollForward: Boolean,
) {
  var consumedScroll = 0.0f

  /**
   * Moves the first item by [delta] (a positive delta scrolls back) when it stays in view, and
   * says whether it did; otherwise the list must be measured again.
   */
  fun shiftWithoutRemeasure(delta: Int, updateAnimations: Boolean): Boolean {
    val offset = firstVisibleItemScrollOffset - delta
    // With offset 30 in a 100-pixel item, delta 10 gives 20 and true, while delta 40 gives -10 and
    // false. consumedScroll is replaced, not added to.
    if (offset < 0 || offset >= firstVisibleItemSize) {
      return false
    }
    firstVisibleItemScrollOffset = offset
    consumedScroll = delta.toFloat()
    return true
  }
}
