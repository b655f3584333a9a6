/*
 * Immutable pair of a z coordinate and a deviation dev, where equality and hashing cover both
 * doubles.
 */
package app.ui.results;

/** Отсчёт высоты: z — координата, dev — отклонение. */
public final class HeightSample {
    public final double dev;
    public final double z;

    public HeightSample(double z, double dev) {
        this.z = z;
        this.dev = dev;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HeightSample)) {
            return false;
        }
        HeightSample heightSample = (HeightSample) other;
        // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0. This matches
        // the bit-based Double.hashCode, so equal samples always hash alike.
        return Double.compare(this.z, heightSample.z) == 0
                && Double.compare(this.dev, heightSample.dev) == 0;
    }

    @Override
    public final int hashCode() {
        // The hash is Double.hashCode(dev) plus 31 times Double.hashCode(z).
        return Double.hashCode(this.dev)
                + (Double.hashCode(this.z) * 31);
    }

    @Override
    public final String toString() {
        return "HeightSample(z=" + this.z + ", dev=" + this.dev + ")";
    }
}
