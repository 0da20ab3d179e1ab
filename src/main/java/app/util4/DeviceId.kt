/*
 * Supplies a device id that is built on first use and stored in AppSettings under "UDID", so later
 * reads return the same value; cache and lock are shared helpers for other code.
 */
package app.util4

import android.provider.Settings
import app.settings.AppSettings
import ru.seltetia.android.pult.application.PultApp
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object DeviceId {
    /**
     * Synchronizing the getter keeps two concurrent first calls from each storing a different id.
     */
    @get:Synchronized
    val udid: String
        get() {
            var udid = AppSettings.getString("UDID", null)
            if (udid == null || udid.length <= 0) {
                udid = ""
                try {
                    val androidId = Settings.Secure.getString(
                        PultApp.context.contentResolver, Settings.Secure.ANDROID_ID
                    )
                    val deviceId = androidId + "ru.example.pult"
                    // Some devices report this well-known shared ANDROID_ID value
                    if ("9774d56d682e549c" != androidId) {
                        // Name-based UUIDs are deterministic, so the same ANDROID_ID gives the
                        // same id even after stored settings are cleared.
                        udid = UUID.nameUUIDFromBytes(deviceId.toByteArray(Charsets.UTF_8)).toString()
                    } else {
                        udid = UUID.randomUUID().toString()
                    }
                } catch (_: Exception) {
                }

                // Any failure above leaves udid empty, so this falls back to a random id.
                if (udid.isEmpty()) {
                    udid = UUID.randomUUID().toString()
                }
                AppSettings.setString("UDID", udid)
            }

            return udid
        }

    @JvmField
    val cache: ConcurrentHashMap<Any?, Any> =
        ConcurrentHashMap<Any?, Any>()

    /** Held by callers that check and fill [cache] together. */
    @JvmField
    val lock = Any()
}
