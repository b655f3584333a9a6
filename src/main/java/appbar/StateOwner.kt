/*
 * Implementations hand out their BarState by reference, so offsets applied through it change what
 * the bar reads; the types allow a null snap or fling spec.
 */
package appbar

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.DecayAnimationSpec

/** Scroll behaviour of an app bar: the state it moves, whether it may move, and how it snaps and flings. */
interface StateOwner {
  fun getState(): BarState

  fun isPinned(): Boolean

  fun getSnapAnimationSpec(): AnimationSpec<Float>?

  fun getFlingAnimationSpec(): DecayAnimationSpec<Float>?
}
