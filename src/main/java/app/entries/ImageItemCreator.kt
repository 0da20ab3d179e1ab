/*
 * Rebuilds ImageItem instances from a Parcel and allocates ImageItem arrays for Android's
 * Parcelable machinery.
 */
package app.entries

import android.os.Parcel
import android.os.Parcelable

class ImageItemCreator : Parcelable.Creator<ImageItem> {

    override fun createFromParcel(parcel: Parcel): ImageItem = ImageItem(parcel)

    override fun newArray(size: Int): Array<ImageItem?> = arrayOfNulls(size)

}
