package media;

import android.util.SparseBooleanArray;

/**
 * A set of int flags (command or event numbers) held as the keys set to true in {@link #bits}.
 * Two sets are equal when they hold the same flags.
 */
public final class FlagSet {
    public final SparseBooleanArray bits;

    public FlagSet(SparseBooleanArray bits) {
        this.bits = bits;
    }

    public final boolean contains(int flag) {
        return this.bits.get(flag);
    }

    public final int size() {
        return this.bits.size();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FlagSet)) {
            return false;
        }
        FlagSet other = (FlagSet) obj;
        if (this.bits.size() != other.bits.size()) {
            return false;
        }
        for (int i = 0; i < this.bits.size(); i++) {
            if (this.bits.keyAt(i) != other.bits.keyAt(i) || this.bits.valueAt(i) != other.bits.valueAt(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = this.bits.size();
        for (int i = 0; i < this.bits.size(); i++) {
            result = result * 31 + this.bits.keyAt(i);
        }
        return result;
    }
}
