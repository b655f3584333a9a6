package fling

import android.view.ViewConfiguration

object FrictionCurve {
  /** The platform's scroll friction. */
  val Default = ViewConfiguration.getScrollFriction()
}
