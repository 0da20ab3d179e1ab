/*
 * Holds four driver settings values and moves them through an Android Parcel. writeToParcel stores
 * each field as an Int in declaration order, and CREATOR reads them back in that same order, so
 * the two must always change together. Equality, hashing and toString all cover the same four
 * fields.
 */
package app.driver.settings

import android.os.Parcel
import android.os.Parcelable

class ApSettingsData(
	val radiusEditable: Boolean,
	val radiusMeters: Int,
	val cashOrdersDisabled: Boolean,
	val cashlessOrdersDisabled: Boolean,
) : Parcelable {

	override fun describeContents() = 0

	// Equality is decided by comparing every field
	override fun equals(other: Any?) = other is ApSettingsData &&
			radiusEditable == other.radiusEditable &&
			radiusMeters == other.radiusMeters &&
			cashOrdersDisabled == other.cashOrdersDisabled &&
			cashlessOrdersDisabled == other.cashlessOrdersDisabled

	override fun hashCode(): Int {
		// Booleans hash as 1231 for true or 1237 for false, the values java.lang.Boolean.hashCode
		// uses, and each later field is folded in with a multiplier of 31.
		var result = if (radiusEditable) 1231 else 1237
		result = 31 * result + radiusMeters
		result = 31 * result + if (cashOrdersDisabled) 1231 else 1237
		result = 31 * result + if (cashlessOrdersDisabled) 1231 else 1237
		return result
	}

	override fun toString() = "ApSettingsData(" +
			"radiusEditable=$radiusEditable, " +
			"radiusMeters=$radiusMeters, " +
			"cashOrdersDisabled=$cashOrdersDisabled, " +
			"cashlessOrdersDisabled=$cashlessOrdersDisabled" +
			")"

	override fun writeToParcel(dest: Parcel, flags: Int) {
		// Booleans are written as 1 or 0, and reading treats any nonzero Int as true.
		dest.writeInt(if (radiusEditable) 1 else 0)
		dest.writeInt(radiusMeters)
		dest.writeInt(if (cashOrdersDisabled) 1 else 0)
		dest.writeInt(if (cashlessOrdersDisabled) 1 else 0)
	}

	companion object {

		@JvmField
		val CREATOR: Parcelable.Creator<ApSettingsData> = object : Parcelable.Creator<ApSettingsData> {

			override fun createFromParcel(parcel: Parcel) = ApSettingsData(
				parcel.readInt() != 0,
				parcel.readInt(),
				parcel.readInt() != 0,
				parcel.readInt() != 0,
			)

			override fun newArray(size: Int): Array<ApSettingsData?> = arrayOfNulls(size)
		}
	}
}
