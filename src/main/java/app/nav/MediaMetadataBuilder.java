package app.nav;

/**
 * The values a {@link media.MediaMetadata} is built from; {@link media.MediaMetadata#toBuilder()}
 * fills one back. Slots are untyped: MediaMetadata casts each to its field's type when built.
 * releaseYear gives both year and releaseYear, writer holds the recording year and extras the
 * subtitle.
 */
public final class MediaMetadataBuilder {
    public Object title;
    public Object artist;
    public Object albumTitle;
    public Object albumArtist;
    public Object displayTitle;
    public Object artworkData;
    public Object trackNumber;
    public Object totalTrackCount;
    public Object folderType;
    public Object isPlayable;
    public Object isBrowsable;
    public Object releaseYear;
    public Object writer;
    public Object composer;
    public Object conductor;
    public Object discNumber;
    public Object totalDiscCount;
    public Object genre;
    public Object compilation;
    public Object station;
    public Object artworkDataType;
    public Object artworkPictureType;
    public Object description;
    public Object extras;
    public Object userRating;
    public Object rating;
}
