/*
 * Each node owns one tracker, whose coordinates stay null until something writes them.
 */
package gestures

import androidx.compose.ui.layout.LayoutCoordinates

/** A scrollable node; its tracker keeps where the node was last placed. */
class ScrollNode {
  val tracker = Tracker()

  class Tracker {
    var coordinates: LayoutCoordinates? = null
  }
}
