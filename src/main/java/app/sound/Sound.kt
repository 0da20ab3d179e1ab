package app.sound

import android.content.Context
import app.dispatch.AndroidCompatUtils

/**
 * One sound the app can play. [subPath] and [brandSpecific] place its file on the server and in
 * the cache, [version] tells when the cached copy is outdated, [looping] plays it until stopped
 * and [interval] is the pause before it may be repeated, in milliseconds.
 */
abstract class Sound(
    val subPath: String? = null,
    val brandSpecific: Boolean = false,
    val looping: Boolean = false,
    val version: Int = 0,
    val interval: Long = 0L
) {

    constructor(looping: Boolean) : this(null, false, looping)

    /** The source to play, or null when the audio is not available. */
    abstract fun load(context: Context): AndroidCompatUtils?
}
