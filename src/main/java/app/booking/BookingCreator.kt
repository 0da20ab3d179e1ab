/*
 * Rebuilds a Booking from a Parcel by reading its seven values in exactly the order
 * Booking.writeToParcel wrote them, and supplies the null-filled arrays that Parcelable.Creator
 * requires.
 */
package app.booking

import android.os.Parcel
import android.os.Parcelable
import app.order3.WaitingTariff

class BookingCreator : Parcelable.Creator<Booking> {

    override fun createFromParcel(parcel: Parcel) = Booking(
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readParcelable(WaitingTariff::class.java.classLoader),
        parcel.readDouble(),
        parcel.readDouble()
    )

    override fun newArray(size: Int) = arrayOfNulls<Booking>(size)
}
