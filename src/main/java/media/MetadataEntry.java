/*
 * One metadata item that exposes raw bytes and format info, and can copy its values into a
 * MediaMetadataBuilder.
 */
package media;

import app.nav.MediaMetadataBuilder;

public interface MetadataEntry {
    byte[] getData();

    Decoder getFormatInfo();

    void populateMediaMetadata(MediaMetadataBuilder builder);
}
