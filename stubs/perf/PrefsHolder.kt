// Stand-in for Firebase Performance's device cache (its preferences are private in the library):
// the SharedPreferences it keeps its flags in, opened once a context is known.
package perf

import android.content.SharedPreferences

class PrefsHolder {
    @JvmField
    @Volatile
    var prefs: SharedPreferences? = null

    /** Stores [value] under [key]; nothing is stored before the preferences are open. */
    fun put(key: String, value: Boolean) {
        prefs?.edit()?.putBoolean(key, value)?.apply()
    }
}
