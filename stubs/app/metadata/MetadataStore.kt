// Stand-in for the crash reporter's internal metadata store (Firebase Crashlytics keeps it
// internal): writes a session's user id and custom keys as JSON files under [rootDir]/<session>.
// Own code, written from its caller app.ui.callbacks.ActionRunnable kinds 11 and 12.
package app.metadata

import org.json.JSONObject
import java.io.File

class MetadataStore(private val rootDir: File) {

    fun writeValue(sessionId: String, userId: String?) {
        val json = JSONObject()
        json.put("userId", userId ?: JSONObject.NULL)
        write(sessionId, USER_FILE, json)
    }

    fun writeMap(sessionId: String, keys: Map<String, String>, isInternal: Boolean) {
        write(sessionId, if (isInternal) INTERNAL_KEYS_FILE else KEYS_FILE, JSONObject(keys))
    }

    private fun write(sessionId: String, name: String, json: JSONObject) {
        val dir = File(rootDir, sessionId)
        dir.mkdirs()
        File(dir, name).writeText(json.toString())
    }

    companion object {
        private const val USER_FILE = "user-data"
        private const val KEYS_FILE = "keys"
        private const val INTERNAL_KEYS_FILE = "internal-keys"
    }
}
