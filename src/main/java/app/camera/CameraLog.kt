package app.camera

/**
 * Log output of the camera code under the names it calls them by; the level check, the tag cut
 * and the writing are the app's own in utils (MiscUtils.kt).
 */
object CameraLog {

    /** The tag as the platform accepts it (cut to 23 characters on API 25 and below). */
    @JvmStatic
    fun truncateTag(tag: String): String = utils.truncateTag(tag)

    /** Whether messages of [level] (a Log level, e.g. Log.DEBUG) are written for [tag]. */
    @JvmStatic
    fun isEnabled(level: Int, tag: String): Boolean = utils.isLoggable(level, tag)

    @JvmStatic
    fun debug(tag: String, message: String) {
        utils.debug(tag, message)
    }
}
