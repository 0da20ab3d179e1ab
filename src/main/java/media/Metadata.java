/*
 * Immutable list of metadata entries with an optional presentation time in microseconds; toString
 * treats -9223372036854775807 as the unset time. Appending returns a new instance that keeps the
 * time and concatenates the entries. Equality compares the entries in order and then the time.
 */
package media;

import java.util.Arrays;
import java.util.List;

import androidx.media3.common.util.Util;

public final class Metadata {
    public final long presentationTimeUs;
    public final MetadataEntry[] entries;

    public Metadata(long presentationTimeUs, MetadataEntry... entries) {
        this.presentationTimeUs = presentationTimeUs;
        this.entries = entries;
    }

    public Metadata(List entries) {
        // Delegates to the varargs constructor, so entries built from a list get the unset time.
        this((MetadataEntry[]) entries.toArray(new MetadataEntry[0]));
    }

    public Metadata(MetadataEntry... entries) {
        this(-9223372036854775807L, entries);
    }

    public final Metadata copyWithAppendedEntries(MetadataEntry... entries) {
        // Appending nothing returns this same instance rather than a copy.
        if (entries.length == 0) {
            return this;
        }
        String str = Util.DEVICE_DEBUG_INFO;
        MetadataEntry[] current = this.entries;
        // Copies the current entries into a longer array and places the new ones after them. For
        // example, 2 existing and 3 new entries give 5, with the new ones at indexes 2 to 4.
        Object[] combined = Arrays.copyOf(current, current.length + entries.length);
        System.arraycopy(entries, 0, combined, current.length, entries.length);
        return new Metadata(this.presentationTimeUs, (MetadataEntry[]) combined);
    }

    public final Metadata copyWithAppendedMetadata(Metadata other) {
        // A null argument is treated as having nothing to append.
        if (other == null) {
            return this;
        }
        return copyWithAppendedEntries(other.entries);
    }

    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || Metadata.class != obj.getClass()) return false;
        Metadata metadata = (Metadata) obj;
        return java.util.Arrays.equals(this.entries, metadata.entries) && this.presentationTimeUs == metadata.presentationTimeUs;
    }

    public final int hashCode() {
        return Long.hashCode(this.presentationTimeUs) + (java.util.Arrays.hashCode(this.entries) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("entries=");
        sb.append(java.util.Arrays.toString(this.entries));

        String str = "";
        // The time is printed only when it differs from the unset value.
        if (this.presentationTimeUs != -9223372036854775807L) {
            str = ", presentationTimeUs=" + this.presentationTimeUs;
        }
        sb.append(str);
        return sb.toString();
    }
}
