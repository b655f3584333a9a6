package app.ui.results;

/** Steps of a data-class hash fold: add the field's hash, then multiply by the multiplier. */
public abstract class HashFold {
    public static int addDouble(double value, int hash, int multiplier) {
        return (hash + Double.hashCode(value)) * multiplier;
    }

    public static int addFloat(int hash, int multiplier, float value) {
        return (hash + Float.hashCode(value)) * multiplier;
    }
}
