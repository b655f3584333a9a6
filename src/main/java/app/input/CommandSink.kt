/*
 * Functional interface, so a lambda can receive each EditCommand.
 */
package app.input

import androidx.compose.ui.text.input.EditCommand

/** Takes the edit commands an input connection sends. */
fun interface CommandSink {
  fun dispatch(command: EditCommand)
}
