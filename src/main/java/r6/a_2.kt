package r6

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.message.MessageParcelCreator

/**
 * A parcelled record whose values travel as one Bundle; it reads them itself from the parcel, as
 * MessageParcelCreator kind 4 asks.
 */
class a_2(parcel: Parcel) : Parcelable {
    @JvmField
    val values: Bundle? = parcel.readBundle(a_2::class.java.classLoader)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeBundle(values)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField val CREATOR: Parcelable.Creator<a_2> = MessageParcelCreator(4) as Parcelable.Creator<a_2>
    }
}
