/*
 * Holds an hour and minute, with -1 in both meaning unset. It can be built from a packed HHMM
 * integer, an "H:M" string, a digit string or a Calendar. The non-empty constructors set values
 * only through setTime, which clears both fields on any out-of-range part. The time travels
 * through a Parcel as two ints in a fixed order that TimeOfDayCreator reads back.
 */
package time

import app.form.AppHelpers
import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

class TimeOfDay : Parcelable {

    var hour = -1

    var minute = -1

    constructor() {}

    constructor(data: Int) {
        if (data != -1) {
            // For example, 1430 gives 14:30 and 930 gives 9:30. A negative value such as -5 gives
            // minute -5, so setTime leaves the time unset.
            setTime(data / 100, data % 100)
        }
    }

    constructor(hour: Int, minute: Int) {
        this.setTime(hour, minute)
    }

    constructor(date: Calendar) {
        this.setTime(date[Calendar.HOUR_OF_DAY], date[Calendar.MINUTE])
    }

    constructor(time: String) {
        if (time.contains(":")) {
            val items = time.split(":")
            if (items.size < 2) return
            val hour = items[0].toIntOrNull()
            val minute = items[1].toIntOrNull()
            // For example, "12:" or "ab:30" leaves the time unset.
            if (hour == null || minute == null) return
            this.setTime(hour, minute)
        } else {
            time.toIntOrNull()?.let {
                this.setTime(it / 100, it % 100)
            }
        }
    }

    // Time packed as HHMM
    val packedTime: Int
        get() = hour * 100 + minute

    /**
     * Same as packedTime. For example, 8:05 gives 805, while an unset time gives -101.
     */
    val packed: Int
        get() = packedTime

    /** The time packed as HHMM, as requests send it. */
    fun toPacked(): Int = packedTime

    val isValid: Boolean
        get() = hour != -1 && minute != -1

    fun setTime(hour: Int, minute: Int) {
        // Hour 24 is accepted, so 24:00 is valid. Any bad part resets both fields, never just one.
        if (hour < 0 || hour >= 25 || minute < 0 || minute >= 60) {
            this.hour = -1
            this.minute = -1
            return
        }
        this.hour = hour
        this.minute = minute
    }

    fun getFormatTime(): String {
        if (isValid) {
            var hTime = hour.toString()
            var mTime = minute.toString()
            // Zero-padding turns 9:5 into "09:05". An unset time formats as an empty string.
            if (hour < 10) hTime = "0$hTime"
            if (minute < 10) mTime = "0$mTime"
            return AppHelpers.joinThree(hTime, ":", mTime)
        }
        return ""
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return getFormatTime()
    }


    /**
     * The order, hour then minute, must match what TimeOfDayCreator reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(hour)
        parcel.writeInt(minute)
    }

    companion object {
        @JvmField
        val CREATOR = TimeOfDayCreator()
    }
}
