package app.scheme;

public abstract class SchemeModeMapping {
    /**
     * Index is the SchemeDisplayMode ordinal and the value is the case number used by a switch.
     */
    public static final int[] $EnumSwitchMapping$0;

    // Indices are the enum ordinals
    static {
        int[] iArr = new int[SchemeDisplayMode.values().length];
        try {
            SchemeDisplayMode mode = SchemeDisplayMode.RECORDED;
            iArr[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            SchemeDisplayMode mode = SchemeDisplayMode.RECORDED;
            iArr[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            SchemeDisplayMode mode = SchemeDisplayMode.RECORDED;
            iArr[2] = 3;
        } catch (NoSuchFieldError unused) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
