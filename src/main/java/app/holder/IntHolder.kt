package app.holder

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import app.maps.util.ParcelCreator

/** A view's saved state that keeps one optional int beside the super state. */
class IntHolder : View.BaseSavedState {
    var value: Int? = null

    /**
     * Reads only the super state; ParcelCreator(20) reads [value] after it, the order
     * writeToParcel writes them in.
     */
    constructor(source: Parcel) : super(source)

    constructor(superState: Parcelable?) : super(superState)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeValue(value)
    }

    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<IntHolder> = ParcelCreator(20) as Parcelable.Creator<IntHolder>
    }
}
