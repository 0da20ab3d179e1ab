/*
 * Represents a file entry in the history list, adding a file, name, id, size, extension and
 * enabled flag to HistoryItem. writeToParcel appends these after the base fields, and the Parcel
 * constructor reads them back in the same order, so the two must change together. CREATOR gives
 * Android the FileItemCreator used to rebuild items from a Parcel.
 */
package app.entries

import android.os.Parcel
import java.io.File
import java.util.Calendar

class FileItem : HistoryItem {

    var file: File?
    val fileName: String
    val fileId: String
    val size: Long
    val extension: String
    /**
     * Not a constructor parameter: the field constructor sets it false, and parceling keeps it as
     * one byte, 1 for true.
     */
    var enabled: Boolean

    constructor(file: File?, fileName: String, fileId: String, size: Long, fileExtension: String, timestamp: Long, date: Calendar, owner: ItemOwner, state: MessageStatus) : super(timestamp, date, ContentType.FILE, owner, state) {
        this.file = file
        this.fileName = fileName
        this.fileId = fileId
        this.size = size
        this.extension = fileExtension
        this.enabled = false
    }

    constructor(parcel: Parcel) : super(parcel) {
        // The file travels as its absolute path; a null string read back gives a null file.
        file = parcel.readString()?.let { File(it) }
        // Null strings fall back to empty so the non-null name, id and extension stay valid.
        fileName = parcel.readString() ?: ""
        fileId = parcel.readString() ?: ""
        size = parcel.readLong()
        extension = parcel.readString() ?: ""
        enabled = parcel.readByte() == 1.toByte()
    }

    override fun describeContents(): Int = 0

    /**
     * Compares file, name, id, enabled and the base fields, but not size or extension; the
     * inherited hashCode uses only base fields, so equal items still hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (other is FileItem) {
            return file == other.file
                    && fileName == other.fileName
                    && fileId == other.fileId
                    && enabled == other.enabled
                    && super.equals(other)
        }
        return false
    }

    /**
     * Order must mirror the Parcel constructor: base fields, then path, name, id, size, extension
     * and the enabled byte.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(file?.absolutePath)
        dest.writeString(fileName)
        dest.writeString(fileId)
        dest.writeLong(size)
        dest.writeString(extension)
        dest.writeByte((if (enabled) 1 else 0).toByte())
    }

    companion object {

            @JvmField
        val CREATOR = FileItemCreator()

    }

}
