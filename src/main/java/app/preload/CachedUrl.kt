/*
 * Carries a URL and its cache key through a Parcel. writeToParcel writes url and then cacheKey, so
 * any reader must take the two strings in that order. toString shows only the URL.
 */
package app.preload

import android.os.Parcel
import android.os.Parcelable
import bundle.ParcelCreator

class CachedUrl(val url: String, val cacheKey: String) : Parcelable {
    override fun toString(): String = url

    override fun describeContents(): Int = 0

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<CachedUrl> = ParcelCreator(1) as Parcelable.Creator<CachedUrl>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(cacheKey)
    }
}
