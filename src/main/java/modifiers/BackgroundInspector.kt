/*
 * The Long is reinterpreted as ULong for Color's constructor, not converted numerically, so a
 * negative Long keeps its bits; @JvmStatic lets Java call background as a plain static method.
 */
package modifiers

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

/**
 * Stands for foundation's background element and its inspector, which Java cannot build (their
 * constructors are synthetic or unnamed): a background of a packed colour in a shape.
 */
object BackgroundInspector {
    @JvmStatic
    fun background(modifier: Modifier, value: Long, shape: Shape): Modifier =
        modifier.background(Color(value.toULong()), shape)
}
