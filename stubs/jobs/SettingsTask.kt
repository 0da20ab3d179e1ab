// Stand-in for the crash reporter's settings download (Firebase Crashlytics runs its settings call
// on its network worker, see settings.SettingsRequest). No crash-reporting service is part of this
// build, so a download brings no settings: the call answers null, and the caller
// (app.camera3.ComponentHolder.then) keeps the settings in force. [owner] and [kind] name the
// caller and the job, as the caller hands them.
package jobs

import java.util.concurrent.Callable
import org.json.JSONObject

class SettingsTask(@JvmField val owner: Any?, @JvmField val kind: Int) : Callable<JSONObject?> {
    override fun call(): JSONObject? = null
}
