/*
 * History entry carrying text plus starred, archived and label state. These fields are parcelled
 * after the base fields in the order text, starred, archived, label, and the Parcel constructor
 * reads them in that same order.
 */
package app.entries

import android.os.Parcel
import java.util.Calendar

class TextItem : HistoryItem {

    val text: String
    /**
     * starred, archived and label are not constructor parameters; they start false, false and null
     * and are set later.
     */
    var starred: Boolean = false
    var archived: Boolean = false
    var label: String? = null

    /**
     * Unlike the other subclasses, the caller supplies the ContentType.
     */
    constructor(text: String, timestamp: Long, date: Calendar, type: ContentType, owner: ItemOwner, state: MessageStatus) : super(timestamp, date, type, owner, state) {
        this.text = text
    }

    constructor(parcel: Parcel) : super(parcel) {
        // A null string read back becomes empty text.
        text = parcel.readString() ?: ""
        starred = parcel.readByte() == 1.toByte()
        archived = parcel.readByte() == 1.toByte()
        label = parcel.readString()
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (other is TextItem) {
            // starred and archived are left out, so toggling them keeps items equal.
            return text == other.text && label == other.label && super.equals(other)
        }
        return false
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(text)
        dest.writeByte((if (starred) 1 else 0).toByte())
        dest.writeByte((if (archived) 1 else 0).toByte())
        dest.writeString(label)
    }

    companion object {

            @JvmField
        val CREATOR = TextItemCreator()

    }

}
