package values

import app.settings.TypedPreference

/** Reads a stored integer setting, giving [default] when it was never written. */
object ValueReader {
    @JvmStatic
    fun readInt(preference: TypedPreference, default: Int): Int = preference.getInt(default)

    @JvmStatic
    fun valueAt(preference: TypedPreference, default: Int): Int = readInt(preference, default)
}
