/*
 * Key whose instances are all equal: equals accepts any PlaceholderKey and hashCode is one fixed
 * value, so a hash map holds at most one entry for this type.
 */
package app.model2;

import java.util.Arrays;

public final class PlaceholderKey {
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        return obj instanceof PlaceholderKey;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE});
    }
}
