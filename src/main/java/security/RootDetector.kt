package security

/**
 * What the root check of the device found, for the error report: each signal it logged, one a
 * line, and the places where an su binary usually lives.
 */
object RootDetector {

    /** The usual locations of an su binary or of a superuser app on a rooted device. */
    @JvmField
    val suPaths = arrayOf(
        "/system/app/Superuser.apk",
        "/sbin/su",
        "/system/bin/su",
        "/system/xbin/su",
        "/data/local/xbin/su",
        "/data/local/bin/su",
        "/system/sd/xbin/su",
        "/system/bin/failsafe/su",
        "/data/local/su",
        "/su/bin/su",
    )

    private val signals = StringBuilder()

    /** The logged signals, one a line; empty when the check found none. */
    @JvmStatic
    val debugInfo: String
        get() = synchronized(signals) { signals.toString() }

    /** Records one signal the root check found. */
    @JvmStatic
    fun log(message: String) {
        synchronized(signals) {
            signals.append(message).append('\n')
        }
    }
}
