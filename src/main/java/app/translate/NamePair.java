/*
 * Immutable pair of two strings with value equality. Two pairs are equal when both their first and
 * their second strings match by Objects.equal, and hashCode mixes the same fields so equal pairs
 * hash alike.
 */
package app.translate;

import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;

public final class NamePair {
    public final String first;
    public final String second;

    public NamePair(String str, String str2) {
        this.first = str;
        this.second = str2;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof NamePair) {
                NamePair pair = (NamePair) obj;
                if (!Objects.equal(pair.first, this.first) || !Objects.equal(pair.second, this.second) || !Objects.equal(null, null)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode accepts null elements, so null names hash without error.
        return Arrays.hashCode(new Object[]{this.first, this.second, null});
    }
}
