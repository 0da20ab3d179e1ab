/*
 * Opens a sound file from the app's assets under the raw/ folder and wraps it in an
 * AssetFileDescriptorSource. If opening fails for any reason, it logs the file name and returns
 * null.
 */
package app.sound

import android.content.Context
import app.dispatch.AndroidCompatUtils
import app.utils.AppUtils

class AssetSound(
    val fileName: String,
    looping: Boolean = false,
) : Sound(looping) {

    override fun load(context: Context): AndroidCompatUtils? {
        return try {
            val afd = context.assets.openFd("raw/$fileName")
            AssetFileDescriptorSource(afd)
        } catch (e: Exception) {
            AppUtils.log("SoundsRepository", "$fileName not found")
            null
        }
    }

    /**
     * Uses the l_ prefix, which ResourceSound also uses.
     */
    override fun toString() = "l_$fileName"
}
