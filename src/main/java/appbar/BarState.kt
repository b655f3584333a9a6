/*
 * Each requested offset is clamped into the range from offsetLimit to 0: with a limit of -56, -80
 * is stored as -56 and 10 as 0.
 */
package appbar

import callback.LoadCallback

/** App bar offsets that are moved through applyOffset, which keeps them between offsetLimit and 0. */
class BarState(offsetLimit: Float) : BarOffsets(offsetLimit) {
  fun applyOffset(offset: Float) {
    this.offset.floatValue = LoadCallback.clamp(offset, offsetLimit.floatValue, 0.0f)
  }
}
