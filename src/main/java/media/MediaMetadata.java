/*
 * Immutable media description built from a MediaMetadataBuilder, which toBuilder can recreate. The
 * constructor copies the builder's fields and reconciles three linked ones, isBrowsable,
 * isPlayable and userRating, filling whichever are missing from the others before storing them.
 * Equality compares every stored field, with artwork bytes compared by content. EMPTY is the
 * instance built from a fresh builder with an empty rating list.
 */
package media;

import java.util.Arrays;
import java.util.Objects;

import app.nav.MediaMetadataBuilder;
import com.google.common.collect.ImmutableList;
import com.google.android.gms.internal.mlkit_language_id.a_2;

public final class MediaMetadata {
    public static final MediaMetadata EMPTY;
    public final CharSequence title;
    public final CharSequence artist;
    public final CharSequence albumTitle;
    public final CharSequence albumArtist;
    public final CharSequence displayTitle;
    public final byte[] artworkData;
    public final Integer trackNumber;
    public final Integer totalTrackCount;
    public final Integer folderType;
    /**
     * Set to -1 whenever isBrowsable is false; otherwise it holds the builder's value or a code
     * derived from userRating in the constructor.
     */
    public final Integer isPlayable;
    /**
     * When the builder leaves this null but gives isPlayable, it is derived as false for -1 and
     * true for any other value.
     */
    public final Boolean isBrowsable;
    public final Integer year;
    /**
     * Always holds the same value as year, because both are taken from the builder's releaseYear.
     */
    public final Integer releaseYear;
    /**
     * Read from, and written back to, the builder's field named writer.
     */
    public final Integer recordingYear;
    public final Integer composer;
    public final Integer conductor;
    public final Integer discNumber;
    public final Integer totalDiscCount;
    public final CharSequence genre;
    public final CharSequence compilation;
    public final CharSequence station;
    public final Integer artworkDataType;
    public final Integer artworkPictureType;
    public final CharSequence description;
    /**
     * Read from, and written back to, the builder's extras field.
     */
    public final CharSequence subtitle;
    /**
     * May be derived from isPlayable in the constructor when the builder leaves it null.
     */
    public final Integer userRating;
    public final ImmutableList rating;

    static {
        MediaMetadataBuilder builder = new MediaMetadataBuilder();
        // The empty list ensures EMPTY holds a non-null rating, so equals and hashCode on it
        // compare a real list.
        builder.rating = ImmutableList.of();
        EMPTY = new MediaMetadata(builder);
        a_2.v(0, 1, 2, 3, 4);
        a_2.v(5, 6, 8, 9, 10);
        a_2.v(11, 12, 13, 14, 15);
        a_2.v(16, 17, 18, 19, 20);
        a_2.v(21, 22, 23, 24, 25);
        a_2.v(26, 27, 28, 29, 30);
        a_2.v(31, 32, 33, 34, 1000);
    }

    public MediaMetadata(MediaMetadataBuilder builder) {
        // The three linked values are copied into locals, so the reconciliation below can
        // overwrite them without touching the builder.
        Boolean isBrowsable = (Boolean) builder.isBrowsable;
        Integer isPlayable = (Integer) builder.isPlayable;
        Integer userRating = (Integer) builder.userRating;
        // code starts at 1 and converted at 0; these act as defaults for the branches below.
        int code = 1;
        int converted = 0;
        // Whichever of isBrowsable, isPlayable and userRating is missing is derived from the others.
        if (isBrowsable != null) {
            // A non-browsable item always gets isPlayable -1, whatever the builder held.
            if (!isBrowsable) {
                isPlayable = -1;
            } else if (isPlayable == null || isPlayable.intValue() == -1) {
                if (userRating != null) {
                    // userRating values 1 to 19 and 31 to 35 keep code at 1, and 21 to 25 map to 2
                    // to 6. Any other value, including 20 and 26 to 30, gives 0. For example,
                    // userRating 23 yields isPlayable 4.
                    switch (userRating) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 31:
                        case 32:
                        case 33:
                        case 34:
                        case 35:
                            break;
                        case 21:
                            code = 2;
                            break;
                        case 22:
                            code = 3;
                            break;
                        case 23:
                            code = 4;
                            break;
                        case 24:
                            code = 5;
                            break;
                        case 25:
                            code = 6;
                            break;
                        default:
                            code = 0;
                            break;
                    }
                    converted = code;
                }
                isPlayable = converted;
            }
        } else if (isPlayable != null) {
            if (isPlayable.intValue() == -1) {
                code = 0;
            }
            isBrowsable = code != 0;
            // A missing userRating is derived only for browsable items. isPlayable 1 gives 0,
            // values 2 to 6 give 21 to 25, and any other value gives 20; for example, isPlayable 3
            // yields userRating 22. A non-browsable item keeps a null userRating.
            if (code != 0 && userRating == null) {
                switch (isPlayable) {
                    case 1:
                        break;
                    case 2:
                        converted = 21;
                        break;
                    case 3:
                        converted = 22;
                        break;
                    case 4:
                        converted = 23;
                        break;
                    case 5:
                        converted = 24;
                        break;
                    case 6:
                        converted = 25;
                        break;
                    default:
                        converted = 20;
                        break;
                }
                userRating = converted;
            }
        }
        this.title = (CharSequence) builder.title;
        this.artist = (CharSequence) builder.artist;
        this.albumTitle = (CharSequence) builder.albumTitle;
        this.albumArtist = (CharSequence) builder.albumArtist;
        this.displayTitle = (CharSequence) builder.displayTitle;
        // The array reference is kept as given, and equals and hashCode compare its contents.
        this.artworkData = (byte[]) builder.artworkData;
        this.trackNumber = (Integer) builder.trackNumber;
        this.totalTrackCount = (Integer) builder.totalTrackCount;
        this.folderType = (Integer) builder.folderType;
        this.isPlayable = isPlayable;
        this.isBrowsable = isBrowsable;
        this.year = (Integer) builder.releaseYear;
        this.releaseYear = this.year;
        this.recordingYear = (Integer) builder.writer;
        this.composer = (Integer) builder.composer;
        this.conductor = (Integer) builder.conductor;
        this.discNumber = (Integer) builder.discNumber;
        this.totalDiscCount = (Integer) builder.totalDiscCount;
        this.genre = (CharSequence) builder.genre;
        this.compilation = (CharSequence) builder.compilation;
        this.station = (CharSequence) builder.station;
        this.artworkDataType = (Integer) builder.artworkDataType;
        this.artworkPictureType = (Integer) builder.artworkPictureType;
        this.description = (CharSequence) builder.description;
        this.subtitle = (CharSequence) builder.extras;
        this.userRating = userRating;
        this.rating = (ImmutableList) builder.rating;
    }

    /**
     * Copies every stored field into a fresh builder, mapping recordingYear back to writer and
     * subtitle back to extras, so the result can be edited and passed to the constructor again.
     */
    public final MediaMetadataBuilder toBuilder() {
        MediaMetadataBuilder builder = new MediaMetadataBuilder();
        builder.title = this.title;
        builder.artist = this.artist;
        builder.albumTitle = this.albumTitle;
        builder.albumArtist = this.albumArtist;
        builder.displayTitle = this.displayTitle;
        builder.artworkData = this.artworkData;
        builder.trackNumber = this.trackNumber;
        builder.totalTrackCount = this.totalTrackCount;
        builder.folderType = this.folderType;
        builder.isPlayable = this.isPlayable;
        builder.isBrowsable = this.isBrowsable;
        // year is not written back separately because it always equals releaseYear.
        builder.releaseYear = this.releaseYear;
        builder.writer = this.recordingYear;
        builder.composer = this.composer;
        builder.conductor = this.conductor;
        builder.discNumber = this.discNumber;
        builder.totalDiscCount = this.totalDiscCount;
        builder.genre = this.genre;
        builder.compilation = this.compilation;
        builder.station = this.station;
        builder.artworkDataType = this.artworkDataType;
        builder.artworkPictureType = this.artworkPictureType;
        builder.description = this.description;
        builder.extras = this.subtitle;
        builder.userRating = this.userRating;
        builder.rating = this.rating;
        return builder;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Requires exactly this class, so a subclass or other type is never equal. year is skipped
        // because releaseYear already carries its value.
        if (o == null || MediaMetadata.class != o.getClass()) return false;

        MediaMetadata that = (MediaMetadata) o;
        return Objects.equals(title, that.title) &&
                Objects.equals(artist, that.artist) &&
                Objects.equals(albumTitle, that.albumTitle) &&
                Objects.equals(albumArtist, that.albumArtist) &&
                Objects.equals(displayTitle, that.displayTitle) &&
                Arrays.equals(artworkData, that.artworkData) &&
                Objects.equals(trackNumber, that.trackNumber) &&
                Objects.equals(totalTrackCount, that.totalTrackCount) &&
                Objects.equals(folderType, that.folderType) &&
                Objects.equals(isPlayable, that.isPlayable) &&
                Objects.equals(isBrowsable, that.isBrowsable) &&
                Objects.equals(releaseYear, that.releaseYear) &&
                Objects.equals(recordingYear, that.recordingYear) &&
                Objects.equals(composer, that.composer) &&
                Objects.equals(conductor, that.conductor) &&
                Objects.equals(discNumber, that.discNumber) &&
                Objects.equals(totalDiscCount, that.totalDiscCount) &&
                Objects.equals(genre, that.genre) &&
                Objects.equals(compilation, that.compilation) &&
                Objects.equals(station, that.station) &&
                Objects.equals(artworkDataType, that.artworkDataType) &&
                Objects.equals(artworkPictureType, that.artworkPictureType) &&
                Objects.equals(description, that.description) &&
                Objects.equals(subtitle, that.subtitle) &&
                Objects.equals(userRating, that.userRating) &&
                Objects.equals(rating, that.rating);
    }

    @Override
    public final int hashCode() {
        // Hashes the artwork by content so that the result agrees with Arrays.equals in equals.
        Integer artworkHash = Arrays.hashCode(artworkData);
        Boolean constant = true;
        // The null and constant true entries occupy fixed slots and add the same amount for every
        // instance. Removing or moving any of them changes every hash value, though not which
        // instances are equal.
        return Objects.hash(
                title,
                artist,
                albumTitle,
                albumArtist,
                null,
                null,
                displayTitle,
                null,
                null,
                null,
                artworkHash,
                trackNumber,
                null,
                totalTrackCount,
                folderType,
                isPlayable,
                isBrowsable,
                null,
                releaseYear,
                recordingYear,
                composer,
                conductor,
                discNumber,
                totalDiscCount,
                genre,
                compilation,
                station,
                artworkDataType,
                artworkPictureType,
                description,
                null,
                subtitle,
                userRating,
                constant,
                rating);
    }
}
