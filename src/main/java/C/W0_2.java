package C;

/** Steps of a data-class hash fold: add the field's hash, then multiply by the multiplier. */
public abstract class W0_2 {
    public static int a(double value, int hash, int multiplier) {
        return (hash + Double.hashCode(value)) * multiplier;
    }

    public static int b(int hash, int multiplier, float value) {
        return (hash + Float.hashCode(value)) * multiplier;
    }
}
