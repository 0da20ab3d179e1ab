package app.ui2

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import app.maps.util.ParcelCreator

/** A view's saved state that keeps one flag beside the super state. */
class FlagState : View.BaseSavedState {
    var value: Boolean = false

    /**
     * Reads only the super state; ParcelCreator(22) reads [value] after it, as one byte, the order
     * writeToParcel writes them in.
     */
    constructor(source: Parcel) : super(source)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeByte(if (value) 1 else 0)
    }

    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<FlagState> = ParcelCreator(22) as Parcelable.Creator<FlagState>
    }
}
