/*
 * Rebuilds LocationItem instances from a Parcel and allocates LocationItem arrays for Android's
 * Parcelable machinery.
 */
package app.entries

import android.os.Parcel
import android.os.Parcelable

class LocationItemCreator : Parcelable.Creator<LocationItem> {

    override fun createFromParcel(parcel: Parcel): LocationItem = LocationItem(parcel)

    override fun newArray(size: Int): Array<LocationItem?> = arrayOfNulls(size)

}
