/*
 * History entry holding one LatLngPoint, parcelled after the base HistoryItem fields.
 */
package app.entries

import android.os.Parcel
import app.dispatch.AndroidCompatUtils
import app.geo2.LatLngPoint
import java.util.Calendar

class LocationItem : HistoryItem {

    val location: LatLngPoint

    constructor(location: LatLngPoint, timestamp: Long, date: Calendar, owner: ItemOwner, state: MessageStatus) : super(timestamp, date, ContentType.LOCATION, owner, state) {
        this.location = location
    }

    constructor(parcel: Parcel) : super(parcel) {
        // If the read yields null, the point becomes 0.0, 0.0, which cannot be told apart from a
        // real location at latitude and longitude zero.
        this.location = AndroidCompatUtils.readParcelableSafe(parcel, LatLngPoint::class.java)
                ?: LatLngPoint(0.0, 0.0)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (other is LocationItem) {
            // Compares the location and the base fields; hashCode is inherited and uses only base
            // fields.
            return location == other.location && super.equals(other)
        }
        return false
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(location, flags)
    }

    companion object {

            @JvmField
        val CREATOR = LocationItemCreator()

    }

}
