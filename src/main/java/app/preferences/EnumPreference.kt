/*
 * Reads the decoration type setting, which is stored as an enum ordinal, and maps it back to one
 * of the given values.
 */
package app.preferences

import android.content.SharedPreferences
import app.key.ApiResult
import app.settings3.DecorationType
import feature.toggle.PreferenceKey

class EnumPreference(private val values: Array<out Enum<*>>) : ApiResult(PreferenceKey.APP_DECORATION_TYPE, DecorationType.NO) {

    // enum
    override fun readFrom(preferences: SharedPreferences): Any {

        val now = preferences.getInt((data as PreferenceKey).key, (extra as Enum<*>).ordinal)
        val result = values.find { it.ordinal == now }

        // A stored ordinal that matches none of the values yields the default, DecorationType.NO.
        return (result ?: extra) as Enum<*>
    }
}
