package app.order3

import android.os.Parcel
import android.os.Parcelable
import app.message.MessageParcelCreator

/**
 * The taximeter (Quanetro) mode of an order: none, metered over the route ([B2]), or metered
 * from point A alone when the order has no destination ([B2_BY_A]). Parcelled by name through
 * [MessageParcelCreator] kind 12.
 */
enum class ConfigInfo : Parcelable {
    NONE,
    B2,
    B2_BY_A;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        /** Tariff flag bit that turns the taximeter on. */
        private const val FLAG_TAXIMETER = 1L

        @JvmField
        val CREATOR: Parcelable.Creator<ConfigInfo> = MessageParcelCreator(12) as Parcelable.Creator<ConfigInfo>

        /**
         * The mode for an order with [addressCount] addresses and the tariff flags "tw": no
         * taximeter without its flag, metering from point A when the order has a single address.
         */
        @JvmStatic
        fun tariffFromFlags(addressCount: Int, flags: Long): ConfigInfo = when {
            flags and FLAG_TAXIMETER == 0L -> NONE
            addressCount <= 1 -> B2_BY_A
            else -> B2
        }
    }
}
