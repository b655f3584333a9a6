/*
 * Orders measurement points by ascending index; Integer.compare avoids the overflow that
 * subtracting two large indexes could cause.
 */
package app.ui.measure;

import java.util.Comparator;

import ru.dortador.app.domain.model.MeasurementPoint;

public final class PointIndexComparator implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        return Integer.compare(
        		((MeasurementPoint) a).getIndex(),
                ((MeasurementPoint) b).getIndex()
        );
    }
}
