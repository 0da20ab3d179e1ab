package app.di3

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import app.coroutine.PultSettings
import app.di.AppComponentHolder
import app.geo2.LatLngPoint

/**
 * Process-wide access to the settings holder that PultApp registers, plus small device checks
 * (debug build, emulator) and helpers shared by callers that have no injected dependencies.
 */
object DeviceUtils {

    /** Set by PultApp once settings start loading; null in processes that never create the app. */
    @JvmStatic
    var pultSettings: PultSettings? = null

    private var debugMode = false

    /** True when [setup] found the app running on an emulator. */
    @JvmStatic
    var isEmulatorDetected = false
        private set

    val instance: PultSettings?
        @JvmName("currentInstance") get() = pultSettings

    val instances: PultSettings? get() = pultSettings

    val settingsProvider: PultSettings? get() = pultSettings

    val settingsStore: PultSettings? get() = pultSettings

    val settings: PultSettings? get() = pultSettings

    val session: PultSettings? get() = pultSettings

    @JvmStatic
    fun getInstance(): PultSettings? = pultSettings

    @JvmStatic
    fun getDebugMode(): Boolean = debugMode

    /** Reads the build's debuggable flag and checks the device for emulator traits. */
    @JvmStatic
    fun setup(context: Context) {
        debugMode = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        isEmulatorDetected = Build.FINGERPRINT.startsWith("generic") ||
                Build.FINGERPRINT.startsWith("unknown") ||
                Build.MODEL.contains("google_sdk") ||
                Build.MODEL.contains("Emulator") ||
                Build.MODEL.contains("Android SDK built for") ||
                Build.MANUFACTURER.contains("Genymotion") ||
                (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
                Build.PRODUCT == "google_sdk" ||
                Build.HARDWARE.contains("goldfish") ||
                Build.HARDWARE.contains("ranchu")
    }

    /** Errors the app cannot recover from are rethrown; anything else is left to the caller. */
    @JvmStatic
    fun rethrowFatal(t: Throwable) {
        if (t is VirtualMachineError) throw t
        if (t is ThreadDeath) throw t
        if (t is LinkageError) throw t
    }

    /** True when [value] is one of [values]. */
    @JvmStatic
    @JvmName("containsEnumVararg")
    fun <T> containsEnum(value: T, vararg values: T): Boolean = values.contains(value)

    @JvmStatic
    fun <T> containsEnum(value: T, values: Array<T>): Boolean = values.contains(value)

    @JvmName("containsEnumExtension")
    fun <T> T.containsEnum(vararg values: T): Boolean = values.contains(this)

    /**
     * Parses stored polygon points "lat,lon;lat,lon;..." into points. Pairs that are
     * not two numbers are skipped.
     */
    @JvmStatic
    fun parseDoublePairs(points: String?): ArrayList<LatLngPoint> {
        val result = ArrayList<LatLngPoint>()
        if (points.isNullOrEmpty()) return result
        for (pair in points.split(';')) {
            val parts = pair.split(',')
            if (parts.size != 2) continue
            val lat = parts[0].trim().toDoubleOrNull() ?: continue
            val lon = parts[1].trim().toDoubleOrNull() ?: continue
            result.add(LatLngPoint(lat, lon))
        }
        return result
    }

    /** The last [digits] digits of the phone the driver registered with, or "" when none is stored. */
    @JvmStatic
    fun phoneNumber(digits: Int): String {
        val phone = AppComponentHolder.appComponent.dataHolderProvider.get().preferences.phone?.filter { it.isDigit() } ?: ""
        return phone.takeLast(digits)
    }
}
