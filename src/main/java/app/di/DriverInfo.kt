/*
 * Reads the driver's city and id from AppSettings and derives a device id. The device id is cached
 * in DeviceId.cache while DeviceId.lock is held.
 */
package app.di

import android.provider.Settings
import app.settings.AppSettings
import app.util4.DeviceId
import ru.seltetia.android.pult.application.PultApp

object DriverInfo {
    fun getDriverCity(): Int {
        // A missing setting uses the default "0", which gives 0. A stored non-numeric value such
        // as "abc" gives -1.
        val cityId = AppSettings.getString("DRIVER_CITY", "0")!!.toIntOrNull() ?: return -1
        return cityId
    }

    fun getDriverId(): String {
        return AppSettings.getString("DRIVER_ID", "") ?: ""
    }

    fun getDeviceId(): String {
        var deviceId: String? = null
        synchronized(DeviceId.lock) {
            deviceId = DeviceId.cache["KEY_LINE1_NUMBER"] as String?
            if (deviceId.isNullOrEmpty()) {
                // Falls back to the hash of the trimmed ANDROID_ID and caches the result
                try {
                    val appContext = PultApp.appContext
                    val context = com.bumptech.glide.c_2.f()
                    if (context != null) {
                        val androidId = Settings.Secure.getString(context.contentResolver, "android_id")!!
                        // hashCode can be negative, so the id may start with a minus sign.
                        deviceId = androidId.trim().hashCode().toString()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // After a failure "" is cached, and since an empty value counts as missing, the
                // next call tries again.
                DeviceId.cache["KEY_LINE1_NUMBER"] = deviceId ?: ""
            }
        }
        return deviceId ?: ""
    }

    fun getUlcValue(): Int {
        return 0
    }
}
