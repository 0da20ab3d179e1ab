package app.maps.util

import android.os.Parcel
import android.os.Parcelable

/**
 * How an order is paid. [code] is the number the server uses for the type (order fields,
 * payment lists, "type_money_<code>_is_disabled" errors); a code it does not know is [UNKNOWN].
 * Parcelled as the code.
 */
enum class PaymentType(val code: Int) : Parcelable {
    CASH(0),
    BUSINESS_CARD(1),
    CARD(2),
    ZALOG(3),
    CARD_IN_CAR(5),
    ACCOUNT(6),
    QR_CODE(11),
    KASPI(12),
    NO_NDS_NON_CASH(13),
    NO_NDS_ZALOG(15),
    UNKNOWN(-1);

    /** The code under the name request builders use. */
    val value: Int
        get() = code

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentType> = object : Parcelable.Creator<PaymentType> {
            override fun createFromParcel(source: Parcel): PaymentType =
                enumFromCode(source.readInt()) ?: UNKNOWN

            override fun newArray(size: Int): Array<PaymentType?> = arrayOfNulls(size)
        }

        /** The type with this code, or null for a code no type has. */
        @JvmStatic
        fun enumFromCode(code: Int): PaymentType? = values().firstOrNull { it.code == code }

        @JvmStatic
        fun fromCode(code: Int): PaymentType? = enumFromCode(code)
    }
}
