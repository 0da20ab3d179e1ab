package app.order

import android.os.Parcel
import android.os.Parcelable
import app.address2.AddressEntity
import app.maps.util.OrderStatus
import app.maps.util.ParcelCreator
import java.util.Calendar

/**
 * An order as parcelled by ParcelCreator(19): its name, status (by code), addresses, seven ints,
 * three longs, a time, one more int and a text, then [flag] as one byte.
 */
class Order(
    @JvmField val name: String,
    @JvmField val status: OrderStatus,
    @JvmField val addresses: ArrayList<AddressEntity>,
    @JvmField val firstInt: Int,
    @JvmField val secondInt: Int,
    @JvmField val thirdInt: Int,
    @JvmField val fourthInt: Int,
    @JvmField val fifthInt: Int,
    @JvmField val sixthInt: Int,
    @JvmField val seventhInt: Int,
    @JvmField val firstLong: Long,
    @JvmField val secondLong: Long,
    @JvmField val thirdLong: Long,
    @JvmField val calendar: Calendar,
    @JvmField val eighthInt: Int,
    @JvmField val lastString: String?
) : Parcelable {

    @JvmField
    var flag: Boolean = false

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(status.code)
        dest.writeList(addresses)
        dest.writeInt(firstInt)
        dest.writeInt(secondInt)
        dest.writeInt(thirdInt)
        dest.writeInt(fourthInt)
        dest.writeInt(fifthInt)
        dest.writeInt(sixthInt)
        dest.writeInt(seventhInt)
        dest.writeLong(firstLong)
        dest.writeLong(secondLong)
        dest.writeLong(thirdLong)
        dest.writeLong(calendar.timeInMillis)
        dest.writeInt(eighthInt)
        dest.writeString(lastString)
        dest.writeByte(if (flag) 1 else 0)
    }

    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<Order> = ParcelCreator(19) as Parcelable.Creator<Order>
    }
}
