/*
 * currentState returns state unless an implementer overrides it.
 */
package app.input

import androidx.compose.ui.text.input.TextFieldValue

/** An open text input session and the text field value it edits. */
interface InputSession {
  val state: TextFieldValue

  fun currentState(): TextFieldValue = state
}
