/*
 * Immutable holder of a count and an enabled flag, both set once.
 */
package quanetro;

public final class StatusFlags {
    public final int count;
    public final boolean enabled;

    public StatusFlags(int count, boolean z) {
        this.count = count;
        this.enabled = z;
    }
}
