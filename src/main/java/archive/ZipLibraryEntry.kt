package archive

import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/** A native library found inside an APK: the opened archive and the entry that holds the library. */
class ZipLibraryEntry(val zipFile: ZipFile, val zipEntry: ZipEntry)
