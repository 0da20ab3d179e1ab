/*
 * History entry for an image: a Bitmap plus an optional file, parcelled after the HistoryItem
 * fields as the bitmap, then the file's absolute path. writeToParcel and the Parcel constructor
 * use the same order and must stay matched.
 */
package app.entries

import android.graphics.Bitmap
import android.os.Parcel
import app.dispatch.AndroidCompatUtils
import java.io.File
import java.util.Calendar

class ImageItem : HistoryItem {

    /**
     * Nullable although the field constructor requires a Bitmap, so only the Parcel constructor
     * can leave it null.
     */
    val image: Bitmap?
    val imageFile: File?

    constructor(image: Bitmap, imageFile: File?, timestamp: Long, date: Calendar, owner: ItemOwner, state: MessageStatus) : super(timestamp, date, ContentType.IMAGE, owner, state) {
        this.image = image
        this.imageFile = imageFile
    }

    constructor(parcel: Parcel) : super(parcel) {
        image = AndroidCompatUtils.readParcelableSafe(parcel, Bitmap::class.java)
        // A null path string read back gives a null file.
        imageFile = parcel.readString()?.let { File(it) }
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (other is ImageItem) {
            // Bitmap does not override equals, so two images match only when they are the same
            // object.
            return image == other.image && imageFile == other.imageFile && super.equals(other)
        }
        return false
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(image, flags)
        dest.writeString(imageFile?.absolutePath)
    }

    companion object {

            @JvmField
        val CREATOR = ImageItemCreator()

    }

}
