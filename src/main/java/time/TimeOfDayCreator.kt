/*
 * Rebuilds a TimeOfDay from a Parcel by reading the hour and then the minute straight into its
 * fields, without setTime's range check.
 */
package time

import android.os.Parcel
import android.os.Parcelable

class TimeOfDayCreator : Parcelable.Creator<TimeOfDay> {

    override fun createFromParcel(parcel: Parcel): TimeOfDay {
        val time = TimeOfDay()
        time.hour = parcel.readInt()
        time.minute = parcel.readInt()
        return time
    }

    override fun newArray(size: Int): Array<TimeOfDay?> {
        return Array<TimeOfDay?>(size) { null }
    }

}
