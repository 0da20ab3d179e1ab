/*
 * Reads a boolean setting stored under the key's name, falling back to the default given at
 * construction.
 */
package app.preferences

import android.content.SharedPreferences
import app.key.ApiResult
import feature.toggle.PreferenceKey

class BooleanPreference(key: PreferenceKey, defaultValue: Any) : ApiResult(key, defaultValue) {
    // boolean
    override fun readFrom(preferences: SharedPreferences): Any {
        return preferences.getBoolean((data as PreferenceKey).key, extra as Boolean)
    }
}
