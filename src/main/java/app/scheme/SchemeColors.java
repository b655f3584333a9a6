package app.scheme;

import androidx.compose.ui.graphics.ColorKt;

public abstract class SchemeColors {
    /**
     * Compose packed color, built from a 32-bit ARGB value passed as a long.
     */
    public static final long lineColor = ColorKt.Color(4288423856L);
}
