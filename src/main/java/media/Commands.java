/*
 * Value wrapper around a FlagSet of available commands; two Commands are equal exactly when their
 * wrapped sets are equal.
 */
package media;

import android.util.SparseBooleanArray;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;

public final class Commands {
    public final FlagSet availableCommands;

    static {
        new SparseBooleanArray();
        Assertions.checkState(!false);
        Util.intToStringMaxRadix(0);
    }

    /**
     * The set is stored as given, with no null check, so equals and hashCode throw
     * NullPointerException if it is null.
     */
    public Commands(FlagSet availableCommands) {
        this.availableCommands = availableCommands;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Commands)) {
            return false;
        }
        return this.availableCommands.equals(((Commands) obj).availableCommands);
    }

    public final int hashCode() {
        return this.availableCommands.hashCode();
    }
}
