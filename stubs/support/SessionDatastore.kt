// Stand-in for Firebase Sessions' session-id store (the library keeps its DataStore and keys
// private): the app [context] whose preferences DataStore keeps the current session id under
// SESSION_ID. Written from its caller app.background.BackgroundCoroutine (kind 1 writes the id).
package support

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

class SessionDatastore(val context: Context) {

    companion object {
        /** The preference that holds the current session id. */
        val SESSION_ID = stringPreferencesKey("session_id")

        /** One preferences DataStore per process for the session data. */
        val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "firebase_session_data")
    }
}
