/*
 * One drawing step of the 3D chart paired with a depth value. ItemComparator variant 0 sorts these
 * items by ascending depth.
 */
package app.ui.results;

import androidx.compose.ui.graphics.drawscope.DrawScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Элемент 3D-отрисовки с глубиной, по которой элементы сортируются. */
public final class DrawItem {
    public final float depth;
    public final Function1<DrawScope, Unit> draw;

    public DrawItem(float depth, Function1<DrawScope, Unit> draw) {
        this.depth = depth;
        this.draw = draw;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DrawItem)) {
            return false;
        }
        DrawItem drawItem = (DrawItem) other;
        // Float.compare treats two NaN depths as equal and keeps 0.0f and -0.0f apart, which ==
        // would not do. The draw lambdas are compared with their own equals.
        return Float.compare(this.depth, drawItem.depth) == 0
                && this.draw.equals(drawItem.draw);
    }

    @Override
    public final int hashCode() {
        // The hash matches equals: for example, equal depths give the same Float.hashCode, which
        // is multiplied by 31 and added to the lambda's hash.
        return this.draw.hashCode() + (Float.hashCode(this.depth) * 31);
    }

    @Override
    public final String toString() {
        return "DrawItem(depth=" + this.depth + ", draw=" + this.draw + ")";
    }
}
