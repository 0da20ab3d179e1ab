/*
 * Rebuilds plain HistoryItem instances from a Parcel; each subclass in this package has its own
 * creator.
 */
package app.entries

import android.os.Parcel
import android.os.Parcelable

class ItemCreator : Parcelable.Creator<HistoryItem> {

    override fun createFromParcel(parcel: Parcel): HistoryItem = HistoryItem(parcel)

    override fun newArray(size: Int): Array<HistoryItem?> = arrayOfNulls(size)

}
