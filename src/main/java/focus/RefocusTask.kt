/*
 * A Runnable for posting to a view: run asks the input method manager to show the keyboard for
 * that view, passing flags 0 and ignoring the boolean result; kind plays no part in run.
 */
package focus

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Posted to [view] to show the software keyboard for it; [kind] tells which caller posted it. */
class RefocusTask(val view: View, val kind: Int) : Runnable {
  override fun run() {
    val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(view, 0)
  }
}
