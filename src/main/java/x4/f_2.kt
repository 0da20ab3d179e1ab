package x4

import android.os.Parcel
import android.os.Parcelable
import app.message.MessageParcelCreator

/**
 * A code ([a]) with the parcelable that goes with it ([b], null when none was sent); the kinds
 * of MessageParcelCreator past 14 rebuild it.
 */
class f_2 : Parcelable {
    @JvmField
    var a: Int = 0

    @JvmField
    var b: Parcelable? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(a)
        dest.writeParcelable(b, flags)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField val CREATOR: Parcelable.Creator<f_2> = MessageParcelCreator(15) as Parcelable.Creator<f_2>
    }
}
