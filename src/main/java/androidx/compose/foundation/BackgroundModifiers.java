/*
 * Static Java entry for the background modifier. It passes the modifier, the colour packed in a
 * long, and the shape to BackgroundInspector.background, and returns that result.
 */
package androidx.compose.foundation;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

import modifiers.BackgroundInspector;

public abstract class BackgroundModifiers {
    /**
     * Appends a background with this colour and shape; inspector info is only built when debug
     * inspection is enabled.
     */
    public static final Modifier background(Modifier modifier, long color, Shape shape) {
        return BackgroundInspector.background(modifier, color, shape);
    }
}
