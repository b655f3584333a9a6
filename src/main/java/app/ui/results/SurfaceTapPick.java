/*
 * Immutable value describing a tap on the 3D chart. It holds two packed Offset longs and a
 * deviation in millimetres, with equality, hashing and a readable toString over all three.
 */
package app.ui.results;


/**
 * Результат тапа по 3D-графику: экранная точка привязки, нормированная позиция подписи
 * и значение отклонения в мм.
 */
public final class SurfaceTapPick {
    /**
     * Both long fields hold packed Offset values; toString shows this by turning them back into
     * Offset objects through OffsetBoxing.boxOffset.
     */
    public final long anchorScreen;
    public final double deviationMm;
    public final long labelNorm;

    public SurfaceTapPick(long anchorScreen, long labelNorm, double deviationMm) {
        this.anchorScreen = anchorScreen;
        this.labelNorm = labelNorm;
        this.deviationMm = deviationMm;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SurfaceTapPick)) {
            return false;
        }
        SurfaceTapPick surfaceTapPick = (SurfaceTapPick) other;
        // The packed longs are compared by bits, so an Offset holding -0f is not equal to one
        // holding 0f, even though the floats compare equal with ==.
        return this.anchorScreen == surfaceTapPick.anchorScreen
                && this.labelNorm == surfaceTapPick.labelNorm
                && Double.compare(this.deviationMm, surfaceTapPick.deviationMm) == 0;
    }

    @Override
    public final int hashCode() {
        // The hash combines the fields as ((anchorScreen hash * 31 + labelNorm hash) * 31) +
        // deviationMm hash.
        return Double.hashCode(this.deviationMm)
                + ((Long.hashCode(this.labelNorm) + Long.hashCode(this.anchorScreen) * 31) * 31);
    }

    @Override
    public final String toString() {
        return "SurfaceTapPick(anchorScreen=" + OffsetBoxing.boxOffset(this.anchorScreen)
                + ", labelNorm=" + OffsetBoxing.boxOffset(this.labelNorm)
                + ", deviationMm=" + this.deviationMm + ")";
    }
}
