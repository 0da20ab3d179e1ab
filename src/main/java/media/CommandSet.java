/*
 * Wrapper over a FlagSet that delegates equality and hashing to it and adds a membership test over
 * its bits.
 */
package media;

public final class CommandSet {
    public final FlagSet flags;

    public CommandSet(FlagSet flags) {
        this.flags = flags;
    }

    /**
     * Returns true at the first command whose bit is set. When called with no arguments, the loop
     * never runs and the result is false.
     */
    public final boolean containsAny(int... commands) {
        for (int eventType : commands) {
            if (this.flags.bits.get(eventType)) {
                return true;
            }
        }
        return false;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CommandSet)) {
            return false;
        }
        return this.flags.equals(((CommandSet) obj).flags);
    }

    public final int hashCode() {
        return this.flags.hashCode();
    }
}
