package app.order3

import android.os.Parcel
import android.os.Parcelable
import app.message.MessageParcelCreator

/**
 * The kind of an order's percent tariff, as the server codes it in the "t" field. A code the app
 * does not know maps to [UNKNOWN]. Parcelled by name through [MessageParcelCreator] kind 7.
 */
enum class EntryKind(val code: Int) : Parcelable {
    UNKNOWN(-1);

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<EntryKind> = MessageParcelCreator(7) as Parcelable.Creator<EntryKind>

        /** The kind with [code], or UNKNOWN. */
        @JvmStatic
        fun statusFromCode(code: Int): EntryKind = values().firstOrNull { it.code == code } ?: UNKNOWN
    }
}
