package bundle

import android.os.Parcel
import android.os.Parcelable
import app.model.TripSummary
import app.model.TripSummaryCreator
import app.phonemask.format.CountryTemplate
import app.preload.CachedUrl

/**
 * One creator for several Parcelable types, chosen by [kind]: 1 a CachedUrl, 4 a TripSummary and
 * 8 a CountryTemplate. Each reads the fields in the order its type's writeToParcel writes them.
 */
class ParcelCreator(private val kind: Int) : Parcelable.Creator<Any> {

    override fun createFromParcel(parcel: Parcel): Any = when (kind) {
        1 -> CachedUrl(parcel.readString()!!, parcel.readString()!!)
        4 -> TripSummaryCreator().createFromParcel(parcel)
        8 -> CountryTemplate(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt(),
            parcel.createStringArrayList()!!
        )
        else -> throw IllegalArgumentException("No parcelable type for kind $kind")
    }

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> = when (kind) {
        1 -> arrayOfNulls<CachedUrl>(size)
        4 -> arrayOfNulls<TripSummary>(size)
        8 -> arrayOfNulls<CountryTemplate>(size)
        else -> throw IllegalArgumentException("No parcelable type for kind $kind")
    } as Array<Any?>
}
