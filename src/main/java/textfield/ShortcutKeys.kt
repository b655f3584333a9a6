/*
 * Each property re-exposes a Compose Key constant, grouping the arrows, H, the two delete keys,
 * backslash, Home and End under one object.
 */
package textfield

import androidx.compose.ui.input.key.Key

/** Keys the text field shortcuts use. */
object ShortcutKeys {
  val directionLeft = Key.DirectionLeft
  val directionRight = Key.DirectionRight
  val directionUp = Key.DirectionUp
  val directionDown = Key.DirectionDown
  val keyH = Key.H
  val delete = Key.Delete
  val backspace = Key.Backspace
  val backslash = Key.Backslash
  val moveHome = Key.MoveHome
  val moveEnd = Key.MoveEnd
}
