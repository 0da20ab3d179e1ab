/*
 * Rebuilds TextItem instances from a Parcel and allocates TextItem arrays for Android's Parcelable
 * machinery.
 */
package app.entries

import android.os.Parcel
import android.os.Parcelable

class TextItemCreator : Parcelable.Creator<TextItem> {

    override fun createFromParcel(parcel: Parcel): TextItem = TextItem(parcel)

    override fun newArray(size: Int): Array<TextItem?> = arrayOfNulls(size)

}
