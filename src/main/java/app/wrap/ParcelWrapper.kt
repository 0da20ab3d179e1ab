package app.wrap

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import app.maps.util.ParcelCreator

/** A view's saved state that keeps only the super state. ParcelCreator(23) reads it back. */
class ParcelWrapper(source: Parcel) : View.BaseSavedState(source) {

    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<ParcelWrapper> = ParcelCreator(23) as Parcelable.Creator<ParcelWrapper>
    }
}
