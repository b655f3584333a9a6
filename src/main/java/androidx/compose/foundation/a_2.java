package androidx.compose.foundation;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

import modifiers.BackgroundInspector;

public abstract class a_2 {
    /**
     * Appends a background with this value and shape; inspector info is only built when debug
     * inspection is enabled.
     */
    public static final Modifier a(Modifier modifier, long value, Shape shape) {
        return BackgroundInspector.background(modifier, value, shape);
    }
}
