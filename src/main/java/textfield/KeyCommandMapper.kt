/*
 * CommonKeyMapper extends this; every implementation returns an Int for each event.
 */
package textfield

import androidx.compose.ui.input.key.KeyEvent

/** Maps a key event to the code of the text command it stands for; 0 for none. */
interface KeyCommandMapper {
  fun mapKeyEventToKeyCode(event: KeyEvent): Int
}
