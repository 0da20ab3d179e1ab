/*
 * Writes a tariff entry to a Parcel in constructor order, with each boolean sent as the int 1 or
 * 0; the shared MessageParcelCreator, picked by the number 6, rebuilds it.
 */
package app.order3

import android.os.Parcel
import android.os.Parcelable
import app.message.MessageParcelCreator

data class Tariff(val kind: EntryKind, val amount: Double, val count: Int, val isDiscounted: Boolean, val rate: Double, val isActive: Boolean, val level: Int) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The kind writes its own fields first, so how much it writes decides where the amount
        // starts in the Parcel.
        kind.writeToParcel(dest, flags)
        dest.writeDouble(amount)
        dest.writeInt(count)
        dest.writeInt(if (isDiscounted) 1 else 0)
        dest.writeDouble(rate)
        dest.writeInt(if (isActive) 1 else 0)

        dest.writeInt(level)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField val CREATOR: Parcelable.Creator<Tariff> = MessageParcelCreator(6) as Parcelable.Creator<Tariff>
    }
}
