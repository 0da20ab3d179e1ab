/*
 * Describes one country's phone format: its dial code, a mask whose '#' and digit positions take
 * the number's digits, a digit length range and the digit prefixes that identify its numbers.
 * Instances are written to an Android Parcel field by field, and equality is decided by a hash
 * over some of the fields.
 */
package app.phonemask.format

import android.os.Parcel
import android.os.Parcelable

import bundle.ParcelCreator

data class CountryTemplate(
    val countryCode: Int,
    val countryNameEN: String,
    val countryNameRU: String,
    val countryNameLocal: String,
    val countryIsoCode: String,
    val code: String,              // Country dial code
    val mask: String,              // Template mask, '#' and digits take the number's digits
    val minLength: Int,            // Minimum number of digits
    val maxLength: Int,            // Maximum number of digits
    val prefixes: List<String>     // Digit prefixes of the country's numbers
) : Parcelable {
    companion object {
        @JvmField val CREATOR = ParcelCreator(8)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(countryCode)
            writeString(countryNameEN)
            writeString(countryNameRU)
            writeString(countryNameLocal)
            writeString(countryIsoCode)
            writeString(code)
            writeString(mask)
            writeInt(minLength)
            writeInt(maxLength)
            // Fields go out in a fixed order, so whatever reads this parcel must read the same
            // types in the same order.
            writeStringList(prefixes)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is CountryTemplate) return false

        // Equal hash codes count as equal templates, so countryCode and countryNameLocal play no
        // part.
        return hashCode() == other.hashCode()
    }

    override fun hashCode(): Int {
        // Each field is folded in with the usual 31 multiplier, starting from countryNameRU.
        var result = countryNameRU.hashCode()
        result = 31 * result + countryNameEN.hashCode()
        result = 31 * result + countryIsoCode.hashCode()
        result = 31 * result + code.hashCode()
        result = 31 * result + mask.hashCode()
        result = 31 * result + maxLength
        result = 31 * result + minLength
        result = 31 * result + prefixes.hashCode()
        return result
    }

    override fun describeContents(): Int {
        // Zero means the parcel holds no file descriptors.
        return 0
    }
}
