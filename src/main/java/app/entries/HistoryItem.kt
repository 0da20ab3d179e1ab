/*
 * Base history entry with a timestamp, a Calendar date, content type, owner and message state,
 * parcelable through Android's Parcel. Subclasses call super first when writing and reading, then
 * append their own fields. Equality and hashing use timestamp, type, owner and state, not date.
 */
package app.entries

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

open class HistoryItem : Parcelable {

    var timestamp: Long
    val date: Calendar
    val type: ContentType
    val owner: ItemOwner
    var state: MessageStatus

    constructor(timestamp: Long, date: Calendar, type: ContentType, owner: ItemOwner, state: MessageStatus) : super() {
        this.timestamp = timestamp
        this.date = date
        this.type = type
        this.owner = owner
        this.state = state
    }

    constructor(parcel: Parcel) : super() {
        timestamp = parcel.readLong()
        val l = parcel.readLong()
        // Only the instant survives parceling; the rebuilt Calendar takes the device's default
        // zone and locale.
        date = Calendar.getInstance().apply { timeInMillis = l }
        // Enums travel as ordinals, so reordering ContentType, ItemOwner or MessageStatus changes
        // how written parcels decode; an out-of-range ordinal throws.
        type = ContentType.values()[parcel.readInt()]
        owner = ItemOwner.values()[parcel.readInt()]
        state = MessageStatus.values()[parcel.readInt()]
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (other is HistoryItem) {
            return timestamp == other.timestamp && type == other.type && owner == other.owner && state == other.state
        }
        return false
    }

    override fun hashCode(): Int {
        var result = timestamp.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + owner.hashCode()
        result = 31 * result + state.hashCode()
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(timestamp)
        dest.writeLong(date.timeInMillis)
        dest.writeInt(type.ordinal)
        dest.writeInt(owner.ordinal)
        dest.writeInt(state.ordinal)
    }

    companion object {

        @JvmField
        val CREATOR = ItemCreator()

    }

}
