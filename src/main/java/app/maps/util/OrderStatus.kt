package app.maps.util

import android.os.Parcel
import android.os.Parcelable

/**
 * The state of an order by the server's "s" number ([code]). Accepted and executing orders are
 * the driver's current work; completed and canceled ones are history. Parcelled as the code.
 */
enum class OrderStatus(val code: Int) : Parcelable {
    ACCEPTED(1),
    EXECUTING(2),
    COMPLETED(3),
    CANCELED(4);

    /** Whether the driver has the order in work. */
    val isAccepted: Boolean
        get() = this == ACCEPTED || this == EXECUTING

    /** The same test in the call form the order lists and the details screen use. */
    fun isActive(): Boolean = isAccepted

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
    }

    companion object {
        /** An unknown code reads back as ACCEPTED, as the order parser treats it. */
        @JvmField
        val CREATOR: Parcelable.Creator<OrderStatus> = object : Parcelable.Creator<OrderStatus> {
            override fun createFromParcel(source: Parcel): OrderStatus {
                val code = source.readInt()
                return values().firstOrNull { it.code == code } ?: ACCEPTED
            }

            override fun newArray(size: Int): Array<OrderStatus?> = arrayOfNulls(size)
        }
    }
}
