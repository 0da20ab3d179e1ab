package app.ui2

import android.os.Parcel
import android.os.Parcelable
import app.maps.util.ParcelCreator

/** The saved state of a counter field: the number it showed. ParcelCreator(21) reads it back. */
class CounterState : Parcelable {
    var count: Int = 0

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(count)
    }

    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<CounterState> = ParcelCreator(21) as Parcelable.Creator<CounterState>
    }
}
