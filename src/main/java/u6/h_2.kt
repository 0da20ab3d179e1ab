package u6

import android.os.Parcel
import android.os.Parcelable
import app.message.MessageParcelCreator

/** Two longs parcelled together, in order; MessageParcelCreator kind 13 rebuilds it. */
class h_2(@JvmField val a: Long, @JvmField val b: Long) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(a)
        dest.writeLong(b)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField val CREATOR: Parcelable.Creator<h_2> = MessageParcelCreator(13) as Parcelable.Creator<h_2>
    }
}
