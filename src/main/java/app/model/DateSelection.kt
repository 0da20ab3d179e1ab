package app.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

class DateSelection (
    @JvmField val date: Calendar,
    @JvmField var value: Int,
    @JvmField var flagA: Boolean,
    @JvmField var flagB: Boolean
) : Parcelable {

    /** Whether the map zooms to the listed pre-orders: the dialog's second check box. */
    val autoZoom: Boolean
        get() = flagB

    /** Whether urgent orders are left out of the pre-order lists: the dialog's first check box. */
    val hideUrgent: Boolean
        get() = flagA

    override fun describeContents(): Int {
        return 0
    }

    /**
     * FormatCreator reads this same order. Only the instant is written, so the reader's
     * Calendar.getInstance decides zone and locale.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(value)
        // Flags are written as single bytes, 1 or 0. Any nonzero byte reads back as true.
        parcel.writeByte((if (flagA) 1 else 0).toByte())
        parcel.writeByte((if (flagB) 1 else 0).toByte())
        parcel.writeLong(date.timeInMillis)
    }

    companion object {
        @JvmField
        val CREATOR: FormatCreator = FormatCreator()
    }
}
