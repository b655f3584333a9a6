/*
 * kind is fixed at construction; the public static instance field starts null until a caller
 * assigns it.
 */
package global;

/**
 * The one shared instance, made on first use; kind tells which implementation it stands for.
 */
public final class Singleton {
    public static Singleton instance;

    public final int kind;

    public Singleton(int kind) {
        this.kind = kind;
    }
}
