/*
 * Carries a selected index and an expanded flag through a Parcel on top of the base view state.
 */
package app.ui.picker

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import app.maps.util.ParcelCreator

class PickerSavedState : View.BaseSavedState {
	var selectedIndex = 0
	var expanded = false
	override fun writeToParcel(dest: Parcel, flags: Int) {
		super.writeToParcel(dest, flags)
		// The Parcel constructor reads these in this same order, with the flag stored as 1 or 0.
		dest.writeInt(selectedIndex)
		dest.writeInt(if (expanded) 1 else 0)
	}

	constructor(source: Parcel) : super(source) {
		selectedIndex = source.readInt()
		expanded = source.readInt() != 0
	}

	constructor(superState: Parcelable?) : super(superState)

	companion object {
		@JvmField
        val CREATOR: Parcelable.Creator<PickerSavedState> = ParcelCreator(25) as Parcelable.Creator<PickerSavedState>
	}
}
