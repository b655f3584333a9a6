package app.ui.results;

import java.util.Comparator;

import ru.dortador.app.domain.processing.PlaneHeightNetworkProcessor;

/** Компаратор по возрастанию: глубины {@link DrawItem}, индекса точки или значения Double в паре. */
public final class ItemComparator implements Comparator {
    public final int variant;

    /**
     * Variant 0 compares DrawItem depth. Variants 1 and 2 compare UnifiedPoint index. Any other
     * value compares the c field as Double.
     */
    public ItemComparator(int variant) {
        this.variant = variant;
    }

    /**
     * Raw comparator. Items of the wrong type for the variant throw ClassCastException.
     */
    @Override
    public final int compare(Object first, Object second) {
        switch (this.variant) {
            case 0:
                return C0.a_2.l(((DrawItem) first).depth, ((DrawItem) second).depth);
            case 1:
                return C0.a_2.l(((PlaneHeightNetworkProcessor.UnifiedPoint) first).getIndex(), ((PlaneHeightNetworkProcessor.UnifiedPoint) second).getIndex());
            case 2:
                return C0.a_2.l(((PlaneHeightNetworkProcessor.UnifiedPoint) first).getIndex(), ((PlaneHeightNetworkProcessor.UnifiedPoint) second).getIndex());
            default:
                return C0.a_2.l((Double) ((n0.g_2) first).c, (Double) ((n0.g_2) second).c);
        }
    }
}
