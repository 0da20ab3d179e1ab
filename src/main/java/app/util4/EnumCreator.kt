/*
 * Rebuilds an OrderAction from the constant name stored in a parcel; an unknown or missing name
 * throws.
 */
package app.util4

import android.os.Parcel
import android.os.Parcelable

class EnumCreator : Parcelable.Creator<OrderAction> {
    override fun createFromParcel(parcel: Parcel): OrderAction {
        return OrderAction.valueOf(parcel.readString()!!)
    }

    override fun newArray(size: Int): Array<OrderAction?> {
        return arrayOfNulls(size)
    }
}
