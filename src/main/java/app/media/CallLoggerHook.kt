package app.media

import android.media.ExifInterface
import java.io.InputStream

/** Reads EXIF metadata (orientation and the like) of an image from a stream. */
object CallLoggerHook {

    /** The EXIF data of the image in [input]; the stream is read, not closed. Needs API 24. */
    fun readExif(input: InputStream): ExifInterface = ExifInterface(input)
}
