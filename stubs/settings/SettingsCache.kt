// Stand-in for Firebase Sessions' settings cache (the library keeps its update private): the
// preferences DataStore of the sessions settings and the snapshot last read from it. Written from
// its caller app.background.BackgroundCoroutine (kind 4 reloads the snapshot).
package settings

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

class SettingsCache(val dataStore: DataStore<Preferences>) {

    /** The settings as last read from [dataStore]; null until the first read. */
    var sessionConfigs: Preferences? = null
        private set

    /** Replaces the held settings with [preferences]. */
    fun updateSessionConfigs(preferences: Preferences) {
        sessionConfigs = preferences
    }
}
