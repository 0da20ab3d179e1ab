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

    // The order details screen reads the same values under the names of what they hold.
    /** Price of the vehicle ("a"). */
    val priceAuto: Int get() = stationTo
    /** Price of the porters ("p"). */
    val pricePorters: Int get() = ft
    /** Price of the expedition ("e"). */
    val priceExpedition: Int get() = place
    /** Price of assembly and disassembly ("s_r"). */
    val priceAssembly: Int get() = flatnumber
    /** Price of the packaging ("u"). */
    val pricePackaging: Int get() = code
    /** Price of the rigging ("tak"). */
    val priceTakelaj: Int get() = building
    /** Hours of the vehicle ("a_h"). */
    val hourAuto: Int get() = city
    /** Hours of the porters ("p_h"). */
    val hourPorters: Int get() = ftName
    /** Hours of the expedition ("e_h"). */
    val hourExpedition: Int get() = flat
    /** Hours of assembly ("s_r_h"). */
    val hourAssembly: Int get() = porch
    /** Hours of packaging ("u_h"). */
    val hourPackaging: Int get() = street
    /** Hours of rigging ("tak_h"). */
    val hourTakelaj: Int get() = house
    /** The order's time in minutes ("min"). */
    val timeMinutes: Int get() = minutes
    /** Extra minutes ("d_min"). */
    val addTimeMinutes: Int get() = country
    /** Count of passengers ("c_pass"). */
    val passengersCount: Int get() = comment
    /** Count of porters ("c_port"). */
    val portersCount: Int get() = toEntrances
    /** Note for the porters ("n_p"). */
    val porterNote: String get() = ring
    /** Note on the packaging ("n_u"). */
    val packagingNote: String get() = confirmation
    /** Note on the assembly ("n_s"). */
    val assemblyNote: String get() = form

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
