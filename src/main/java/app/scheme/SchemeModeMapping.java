package app.scheme;

public abstract class SchemeModeMapping {
    /**
     * Index is the SchemePointStyle ordinal and the value is the case number used by a switch.
     */
    public static final int[] $EnumSwitchMapping$0;

    // Indices are the enum ordinals
    static {
        int[] iArr = new int[SchemePointStyle.values().length];
        try {
            SchemePointStyle mode = SchemePointStyle.MARKER;
            iArr[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            SchemePointStyle mode = SchemePointStyle.DOT;
            iArr[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            SchemePointStyle mode = SchemePointStyle.RING;
            iArr[2] = 3;
        } catch (NoSuchFieldError unused) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
