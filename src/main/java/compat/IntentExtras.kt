package compat

import android.content.Intent
import android.os.Build
import android.os.Parcelable

/** Reads Parcelable extras the same way on every API level. */
object IntentExtras {
    /** The extra under [key] when it is a [clazz], else null. */
    @JvmStatic
    fun <T : Parcelable> getParcelable(intent: Intent, key: String, clazz: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(key, clazz)
        } else {
            @Suppress("DEPRECATION")
            clazz.cast(intent.getParcelableExtra<Parcelable>(key)?.takeIf { clazz.isInstance(it) })
        }
}
