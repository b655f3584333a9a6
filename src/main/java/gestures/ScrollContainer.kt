/*
 * Exposes only whether a scrollable container is enabled; no scrolling is done here.
 */
package gestures

/** A scrollable container in the node tree; enabled while it can scroll. */
interface ScrollContainer {
  val enabled: Boolean
}
