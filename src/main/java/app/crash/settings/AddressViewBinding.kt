package app.crash.settings

import android.content.Context
import android.util.Log
import app.maps4.ListenerAdapter
import com.google.android.gms.tasks.TaskCompletionSource
import data.reading.Reading
import java.util.concurrent.atomic.AtomicReference

/**
 * The crash reporter's settings: the ones in force ([currentSettings], starting from the defaults
 * given), the task that completes with the first settings loaded ([settingsTaskSource]), and what
 * loading them needs: the parser, the cache file, the app's identity (an AppIdentity) and its
 * context.
 */
class AddressViewBinding(
    @JvmField val context: Context,
    @JvmField val identity: Any,
    @JvmField val settingsParser: ListenerAdapter,
    @JvmField val cacheStore: ListenerAdapter,
    defaults: Reading,
) {
    @JvmField
    val currentSettings = AtomicReference(defaults)

    @JvmField
    val settingsTaskSource = AtomicReference(TaskCompletionSource<Reading>())

    /** The same task source, as the initialisation reads it. */
    val settingsTask: AtomicReference<TaskCompletionSource<Reading>>
        get() = settingsTaskSource

    fun getSettings(): Reading = currentSettings.get()

    companion object {
        /** Logs the settings (any object printing itself as JSON) after the message, at debug level. */
        @JvmStatic
        fun logJson(settings: Any?, message: String) {
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", message + settings)
            }
        }
    }
}
