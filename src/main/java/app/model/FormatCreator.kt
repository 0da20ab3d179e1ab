/*
 * Rebuilds a DateSelection from a parcel by reading int, byte, byte, long in the order
 * writeToParcel wrote them; any non-zero byte counts as true.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

class FormatCreator : Parcelable.Creator<DateSelection?> {
    override fun createFromParcel(parcel: Parcel): DateSelection {
        val instance = Calendar.getInstance()
        val value = parcel.readInt()
        val flagA = parcel.readByte() != 0.toByte()
        val flagB = parcel.readByte() != 0.toByte()
        val result = DateSelection(instance, value, flagA, flagB)

        // The time is set after construction and still reaches result, because result holds this
        // same Calendar object.
        instance.timeInMillis = parcel.readLong()

        return result

    }

    override fun newArray(size: Int): Array<DateSelection?> {
        return arrayOfNulls(size)
    }
}
