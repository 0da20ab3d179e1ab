/*
 * Immutable snapshot of a playback position, made up of the window uid and media item index, the
 * period uid and index, two positions in milliseconds, and ad indexes. Equality and hashing use
 * all nine fields. toString adds content position and ad details only when an ad group is set.
 */
package media;

import com.google.android.gms.internal.mlkit_language_id.a_2;
import text.StringBuilders;
import androidx.media3.common.util.Util;
import androidx.media3.common.MediaItem;

public final class PositionInfo {
    public final Object uid;
    public final int mediaItemIndex;
    public final MediaItem mediaItem;
    public final Object periodUid;
    public final int periodIndex;
    public final long positionMs;
    public final long contentPositionMs;
    /**
     * -1 means no ad group; toString then stops after the position.
     */
    public final int adGroupIndex;
    public final int adIndexInAdGroup;

    static {
        a_2.v(0, 1, 2, 3, 4);
        Util.intToStringMaxRadix(5);
        Util.intToStringMaxRadix(6);
    }

    public PositionInfo(Object windowUid, int mediaItemIndex, MediaItem mediaItem, Object periodUid, int periodIndex, long positionMs, long contentPositionMs, int adGroupIndex, int adIndexInAdGroup) {
        // The window uid parameter is stored in the field named uid.
        this.uid = windowUid;
        this.mediaItemIndex = mediaItemIndex;
        this.mediaItem = mediaItem;
        this.periodUid = periodUid;
        this.periodIndex = periodIndex;
        this.positionMs = positionMs;
        this.contentPositionMs = contentPositionMs;
        this.adGroupIndex = adGroupIndex;
        this.adIndexInAdGroup = adIndexInAdGroup;
    }

    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || PositionInfo.class != obj.getClass()) return false;

        PositionInfo that = (PositionInfo) obj;
        // Primitive fields are compared first because they are cheaper. The object fields use
        // Objects.equals, so two null values compare as equal.
        return this.mediaItemIndex == that.mediaItemIndex &&
                this.periodIndex == that.periodIndex &&
                this.positionMs == that.positionMs &&
                this.contentPositionMs == that.contentPositionMs &&
                this.adGroupIndex == that.adGroupIndex &&
                this.adIndexInAdGroup == that.adIndexInAdGroup &&
                java.util.Objects.equals(this.mediaItem, that.mediaItem) &&
                java.util.Objects.equals(this.uid, that.uid) &&
                java.util.Objects.equals(this.periodUid, that.periodUid);
    }

    public final int hashCode() {
        // Hashes the same nine fields that equals compares, keeping the two consistent.
        return java.util.Objects.hash(
                this.uid,
                Integer.valueOf(this.mediaItemIndex),
                this.mediaItem,
                this.periodUid,
                Integer.valueOf(this.periodIndex),
                Long.valueOf(this.positionMs),
                Long.valueOf(this.contentPositionMs),
                Integer.valueOf(this.adGroupIndex),
                Integer.valueOf(this.adIndexInAdGroup)
        );
    }

    public final String toString() {
        // For example, index 2, period 0 and position 500 give "mediaItem=2, period=0, pos=500".
        String s = "mediaItem=" + this.mediaItemIndex + ", period=" + this.periodIndex + ", pos=" + this.positionMs;
        int i = this.adGroupIndex;
        if (i == -1) {
            return s;
        }
        // With an ad group set, contentPos, adGroup and ad are appended in that order.
        return StringBuilders.start(s, ", contentPos=").append(this.contentPositionMs).append(", adGroup=").append(i)
                .append(", ad=").append(this.adIndexInAdGroup).toString();
    }
}
