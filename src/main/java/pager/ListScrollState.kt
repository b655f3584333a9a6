/*
 * Scroll state for a lazy list. Measurement results arrive through applyResult, which copies the
 * first item's position (except during lookahead), takes the consumed scroll off pendingScroll and
 * publishes the snapshot. Readers of layout information go through layoutInfoState, so they follow
 * each new snapshot.
 */
package pager

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyListPrefetchStrategy
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.ui.layout.Remeasurement

/**
 * Scroll position of a lazy list: the first visible item and its offset, the scroll still to be
 * applied (pendingScroll), and the latest measured layout.
 */
@OptIn(ExperimentalFoundationApi::class)
class ListScrollState(
  var firstVisibleItemIndex: Int,
  var firstVisibleItemScrollOffset: Int,
  val prefetchPolicy: LazyListPrefetchStrategy,
) {
  var pendingScroll = 0.0f

  /**
   * neverEqualPolicy makes every write notify readers, even when the same snapshot object is
   * written again after being changed in place. Before any measurement, the snapshot has size 0
   * and cannot scroll forward.
   */
  val layoutInfoState: MutableState<LayoutSnapshot> = mutableStateOf(
    LayoutSnapshot(firstVisibleItemIndex, firstVisibleItemScrollOffset, 0, false),
    neverEqualPolicy(),
  )

  /** The layout measured ahead of an approach animation, if any. */
  var approachInfo: LayoutSnapshot? = null

  var lookaheadDone = false

  /** Written to have the items placed again. */
  val placementInvalidator: MutableState<Unit> = mutableStateOf(Unit, neverEqualPolicy())

  var remeasurement: Remeasurement? = null

  /** Scroll handed to prefetching by the last notifyPrefetch. */
  var prefetchScroll = 0.0f

  fun currentLayout(): LayoutSnapshot = layoutInfoState.value

  fun canScrollForward(): Boolean = currentLayout().canScrollForward

  /**
   * Reads the plain fields rather than the snapshot: index 0 with offset 0 gives false, while
   * index 0 with offset 5, or index 2, gives true.
   */
  fun canScrollBackward(): Boolean = firstVisibleItemIndex != 0 || firstVisibleItemScrollOffset != 0

  /** Takes [result] as the current layout; the scroll it took up leaves pendingScroll. */
  fun applyResult(result: LayoutSnapshot, isLookingAhead: Boolean, visibleItemsStayedTheSame: Boolean) {
    if (!isLookingAhead) {
      firstVisibleItemIndex = result.firstVisibleItemIndex
      firstVisibleItemScrollOffset = result.firstVisibleItemScrollOffset
    }
    // With pendingScroll 25 and a result that consumed 10, 15 remains; lookahead results are
    // subtracted too.
    pendingScroll -= result.consumedScroll
    layoutInfoState.value = result
  }

  fun notifyPrefetch(delta: Float, layout: LayoutSnapshot) {
    prefetchScroll = delta
  }
}
