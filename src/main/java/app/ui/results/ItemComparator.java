/*
 * Comparator whose ordering is fixed by the variant passed to the constructor, and every ordering
 * is ascending. Variant 0 orders DrawItem by depth, and variants 1 and 2 order
 * PlaneHeightNetworkProcessor.UnifiedPoint by getIndex. Any other value orders kotlin Pair by its
 * second component, read as a Double.
 */
package app.ui.results;

import java.util.Comparator;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor;

/** Компаратор по возрастанию: глубины {@link DrawItem}, индекса точки или значения Double в паре. */
public final class ItemComparator implements Comparator {
    public final int variant;

    public ItemComparator(int variant) {
        this.variant = variant;
    }

    @Override
    public final int compare(Object first, Object second) {
        // Each branch casts both arguments without checking them, so an element of the wrong type
        // for the chosen variant throws ClassCastException.
        switch (this.variant) {
            case 0:
                return ComparisonsKt.compareValues(((DrawItem) first).depth, ((DrawItem) second).depth);
            case 1:
                return ComparisonsKt.compareValues(((PlaneHeightNetworkProcessor.UnifiedPoint) first).getIndex(), ((PlaneHeightNetworkProcessor.UnifiedPoint) second).getIndex());
            case 2:
                return ComparisonsKt.compareValues(((PlaneHeightNetworkProcessor.UnifiedPoint) first).getIndex(), ((PlaneHeightNetworkProcessor.UnifiedPoint) second).getIndex());
            default:
                return ComparisonsKt.compareValues((Double) ((Pair) first).getSecond(), (Double) ((Pair) second).getSecond());
        }
    }
}
