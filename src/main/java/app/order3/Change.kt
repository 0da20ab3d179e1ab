package app.order3

import android.os.Parcel
import android.os.Parcelable
import app.message.MessageParcelCreator

/**
 * A field of an order that changed since the driver last saw it. The order details screen keys
 * its indicators by ordinal, so constants keep their order. Parcelled by name through
 * [MessageParcelCreator] kind 10.
 */
enum class Change : Parcelable {
    PRIORITY,
    TIME,
    OPTIONS,
    PAYMENT,
    BONUS,
    PARKING_SUM,
    NOTE,
    ADDRESSES,
    INT_CITY,
    STATION_TO,
    FT,
    PLACE,
    FLATNUMBER,
    CODE,
    BUILDING,
    CITY,
    FT_NAME,
    FLAT,
    PORCH,
    STREET,
    HOUSE,
    STATION_FROM,
    COUNTRY,
    COMMENT,
    TO_ENTRANCES,
    RING,
    CONFIRMATION,
    FORM;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Change> = MessageParcelCreator(10) as Parcelable.Creator<Change>
    }
}
