package app.maps.util

import android.os.Parcel
import android.os.Parcelable

/**
 * Country a service works in. The constant name is the ISO 3166 alpha-2 code; [dialingCode] is
 * the phone prefix without the plus sign. The order is the one the code keys by ordinal: the
 * region defaults (the city centers in DriverState), the country names (AppHelper2) and the INN
 * hint (0 Russia, 12 Armenia). Parcelled by name through [ParcelCreator] kind 3.
 */
enum class Country(val dialingCode: String) : Parcelable {
    RU("7"),
    KZ("7"),
    UZ("998"),
    TH("66"),
    BY("375"),
    TJ("992"),
    KG("996"),
    TR("90"),
    NG("234"),
    AO("244"),
    AZ("994"),
    CY("357"),
    AM("374");

    /** ISO code as stored in settings and sent to the server. */
    val code: String
        get() = name

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Any> = ParcelCreator(3)

        // Full names that some callers use for the same countries.
        @JvmField val Russia = RU
        @JvmField val Belarus = BY
        @JvmField val BE = BY
        @JvmField val Kazakhstan = KZ
        @JvmField val Armenia = AM
        @JvmField val Tajikistan = TJ
        @JvmField val Thailand = TH

        /** Country whose ISO code equals [isoCode], ignoring case; null when none does. */
        @JvmStatic
        fun findByIsoCode(isoCode: String?): Country? =
            if (isoCode.isNullOrEmpty()) null else entries.firstOrNull { it.name.equals(isoCode, ignoreCase = true) }

        @JvmStatic
        fun fromIsoCode(isoCode: String?): Country? = findByIsoCode(isoCode)

        @JvmStatic
        fun fromCountryCode(code: String?): Country? = findByIsoCode(code)

        @JvmStatic
        fun fromCode(code: String?): Country? = findByIsoCode(code)
    }
}
