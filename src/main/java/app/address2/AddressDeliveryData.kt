/*
 * Carries the optional contact and apartment fields used when delivering to an address, and moves
 * them through an Android Parcel as six nullable strings. writeToParcel and CREATOR work purely by
 * position, so both must list the fields in the same order.
 */
package app.address2

import android.os.Parcel
import android.os.Parcelable

/**
 * Delivery contact and apartment data of an address
 */
data class AddressDeliveryData(
    val contactPhoneNumber: String?,

    val contactName: String?,

    val intercom: String?,

    val apartmentNumber: String?,

    /** Floor of the apartment */
    val apartmentLevel: String?,

    val comment: String?,
) : Parcelable {

    override fun describeContents(): Int = 0
    /**
     * Fields are written in constructor order; a null field is written as a null string and comes
     * back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(contactPhoneNumber)
        writeString(contactName)
        writeString(intercom)
        writeString(apartmentNumber)
        writeString(apartmentLevel)
        writeString(comment)
    }


    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AddressDeliveryData> {
            override fun createFromParcel(parcel: Parcel): AddressDeliveryData =
                AddressDeliveryData(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                )

            override fun newArray(size: Int): Array<AddressDeliveryData?> = arrayOfNulls(size)
        }
    }
}
