package app.ui.results;

import androidx.compose.ui.geometry.Offset;

/**
 * Результат тапа по 3D-графику: экранная точка привязки, нормированная позиция подписи
 * и значение отклонения в мм.
 */
public final class SurfaceTapPick {
    /**
     * Both longs are packed Offset values, so they are compared, hashed and printed through the
     * Offset helpers rather than as plain numbers.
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
        return Offset.equals_impl0(this.anchorScreen, surfaceTapPick.anchorScreen)
                && Offset.equals_impl0(this.labelNorm, surfaceTapPick.labelNorm)
                && Double.compare(this.deviationMm, surfaceTapPick.deviationMm) == 0;
    }

    @Override
    public final int hashCode() {
        // Field order in the hash is anchorScreen, labelNorm, then deviationMm, each step
        // multiplied by 31.
        return Double.hashCode(this.deviationMm)
                + ((Offset.hashCode_impl(this.labelNorm) + Offset.hashCode_impl(this.anchorScreen) * 31) * 31);
    }

    @Override
    public final String toString() {
        return "SurfaceTapPick(anchorScreen=" + Offset.toString_impl(this.anchorScreen)
                + ", labelNorm=" + Offset.toString_impl(this.labelNorm)
                + ", deviationMm=" + this.deviationMm + ")";
    }
}
