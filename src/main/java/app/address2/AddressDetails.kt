/*
 * Holds seven non-null text parts of an address and copies them through an Android Parcel in field
 * order; the entity class writes it inline inside its own parcel.
 */
package app.address2

import android.os.Parcel
import android.os.Parcelable

data class AddressDetails(
    val lang: String,
    val highway: String,
    val house: String,
    val enter: String,
    val info: String,
    val name: String,
    val parent: String,
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(lang)
        writeString(highway)
        writeString(house)
        writeString(enter)
        writeString(info)
        writeString(name)
        writeString(parent)
    }


    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AddressDetails> {
            // Reads the strings in the order writeToParcel wrote them and asserts each with !!, so
            // a parcel carrying a null at any of the seven positions throws NullPointerException
            // instead of building the object.
            override fun createFromParcel(parcel: Parcel): AddressDetails =
                AddressDetails(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                )

            override fun newArray(size: Int): Array<AddressDetails?> = arrayOfNulls(size)
        }
    }
}
