/*
 * Holds an immutable width and height pair set once by the constructor.
 */
package app.backpress;

import kotlin.jvm.functions.Function1;

public final class DimensionPair {
    public final int height;
    public final int width;

    public DimensionPair(int width, int height, Function1 callback) {
        this.width = width;
        this.height = height;
    }
}
