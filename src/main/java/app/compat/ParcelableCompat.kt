package app.compat

import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.RequiresApi

/**
 * Typed reads of parcelables with the Android 13 APIs, which check the class while reading.
 * Callers take the untyped path on older versions.
 */
object ParcelableCompat {

    /** The parcelable under [key] if it is a [clazz], else null. */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun <T> readParcelable(extras: Bundle, key: String, clazz: Class<T>): T? =
        extras.getParcelable(key, clazz)

    /** The next parcelable of [parcel] if it is a [clazz], else null. */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun <T> readParcelable(parcel: Parcel, loader: ClassLoader?, clazz: Class<T>): T? =
        parcel.readParcelable(loader, clazz)
}
