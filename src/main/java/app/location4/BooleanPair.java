/*
 * Immutable holder of two boolean flags, read directly through its public final fields.
 */
package app.location4;

public final class BooleanPair {
    public final boolean first;
    public final boolean second;

    public BooleanPair(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }
}
