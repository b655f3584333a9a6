package appbar

import animation.OverscrollState
import animation.SpecHandle

/** Scroll behaviour of an app bar: the state it moves, whether it may move, and how it snaps and flings. */
interface StateOwner {
  fun getState(): BarState

  fun isReady(): Boolean

  fun getHandle(): SpecHandle?

  fun getOverscroll(): OverscrollState?
}
