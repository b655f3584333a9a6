/*
 * Builds a lookup from each MeasurementKind ordinal to a case number starting at 1, so switches
 * can branch on the kind. Any kind not listed stays 0, and a listed constant that is missing at
 * run time is skipped through NoSuchFieldError.
 */
package app.setup;

import ru.dortador.app.domain.model.MeasurementKind;

public abstract class MeasurementKindMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[MeasurementKind.values().length];
        try {
            iArr[MeasurementKind.STRAIGHT.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[MeasurementKind.PLANE_GRID.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[MeasurementKind.PLANE_EDGE_DIAG.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
