/*
 * Supplies the inspector entry for the focusable-in-non-touch-mode modifier: each call sets only
 * the name on the given InspectorInfo and adds no properties or value.
 */
package modifiers

import androidx.compose.ui.platform.InspectorInfo

/**
 * The inspector lambda of the focusable-in-non-touch-mode modifier: it names the modifier for the
 * layout inspector. [arity] is the lambda's, as its caller passes it; [kind] is kept
 * for that caller's form.
 */
class FocusableInspector(arity: Int, kind: Int) : kotlin.jvm.internal.Lambda<Unit>(arity), (InspectorInfo) -> Unit {
    override fun invoke(info: InspectorInfo) {
        info.name = "focusableInNonTouchMode"
    }
}
