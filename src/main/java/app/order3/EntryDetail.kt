package app.order3

import android.os.Parcel
import android.os.Parcelable
import app.message.MessageParcelCreator

/**
 * The cargo details of an order (the server's "c_gr" object: a, p, e, s_r, u, tak, their "_h"
 * variants, min, d_min, c_pass and c_port, then the notes n_p, n_u and n_s). Each field pairs
 * with the Change of the same name, which the executing orders compare to tell the driver what
 * changed.
 */
data class EntryDetail(
    val stationTo: Int,
    val ft: Int,
    val place: Int,
    val flatnumber: Int,
    val code: Int,
    val building: Int,
    val city: Int,
    val ftName: Int,
    val flat: Int,
    val porch: Int,
    val street: Int,
    val house: Int,
    val minutes: Int,
    val country: Int,
    val comment: Int,
    val toEntrances: Int,
    val ring: String,
    val confirmation: String,
    val form: String
) : Parcelable {

    override fun describeContents(): Int = 0

    /** This order must match branch 8 of MessageParcelCreator: the sixteen numbers, then the notes. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(stationTo)
        dest.writeInt(ft)
        dest.writeInt(place)
        dest.writeInt(flatnumber)
        dest.writeInt(code)
        dest.writeInt(building)
        dest.writeInt(city)
        dest.writeInt(ftName)
        dest.writeInt(flat)
        dest.writeInt(porch)
        dest.writeInt(street)
        dest.writeInt(house)
        dest.writeInt(minutes)
        dest.writeInt(country)
        dest.writeInt(comment)
        dest.writeInt(toEntrances)
        dest.writeString(ring)
        dest.writeString(confirmation)
        dest.writeString(form)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField val CREATOR: Parcelable.Creator<EntryDetail> = MessageParcelCreator(8) as Parcelable.Creator<EntryDetail>
    }
}
