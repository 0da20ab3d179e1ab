/*
 * Rebuilds FileItem instances from a Parcel and allocates FileItem arrays for Android's Parcelable
 * machinery.
 */
package app.entries

import android.os.Parcel
import android.os.Parcelable

class FileItemCreator : Parcelable.Creator<FileItem> {

    override fun createFromParcel(parcel: Parcel): FileItem = FileItem(parcel)

    override fun newArray(size: Int): Array<FileItem?> = arrayOfNulls(size)

}
