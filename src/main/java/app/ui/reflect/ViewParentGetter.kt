/*
 * Returns a ViewParent's own parent; any other input, null included, throws.
 */
package app.ui.reflect

import android.view.ViewParent

object ViewParentGetter : ((Any?) -> Any?) {
    override fun invoke(instance: Any?): Any? {
        return (instance as ViewParent).parent
    }
}
