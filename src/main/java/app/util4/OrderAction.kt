package app.util4

import android.os.Parcel
import android.os.Parcelable

/**
 * What an order screen opened from a pool does right away: open the accepted-price editor or
 * take the order. Parcelled by name through [EnumCreator].
 */
enum class OrderAction : Parcelable {
    EDIT_ACC_PRICE,
    EXECUTE_ORDER;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderAction> = EnumCreator()
    }
}
