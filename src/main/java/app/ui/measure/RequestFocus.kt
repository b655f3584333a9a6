package app.ui.measure

import androidx.compose.ui.focus.FocusRequester

/**
 * Asks for the focus; ActionLambda is Java and cannot spell FocusRequester.requestFocus().
 */
fun requestFocusOn(focusRequester: FocusRequester) {
    focusRequester.requestFocus()
}
