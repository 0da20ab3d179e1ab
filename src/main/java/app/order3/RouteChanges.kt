/*
 * Packs a timestamp and its list of changes into a Parcel: first the timestamp, then the count,
 * then each change in list order, so a reader knows how many changes to take back.
 */
package app.order3

import android.os.Parcel
import android.os.Parcelable
import app.message.MessageParcelCreator

data class RouteChanges(val timestamp: Long, val changes: ArrayList<Change>) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(timestamp)
        // Size followed by each change
        dest.writeInt(changes.size)
        for (change in changes) {
            change.writeToParcel(dest, flags)
        }
    }

    companion object {
        /**
         * The cast is unchecked; parcels come back through the shared MessageParcelCreator, picked
         * by the number 9.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmField val CREATOR: Parcelable.Creator<RouteChanges> = MessageParcelCreator(9) as Parcelable.Creator<RouteChanges>
    }
}
