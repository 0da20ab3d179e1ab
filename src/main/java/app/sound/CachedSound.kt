/*
 * Finds an already downloaded sound file on disk and returns its absolute path as a
 * FilePathSource. If the file is missing, it logs the name and returns null. The constructor
 * passes folder, brand, looping, version and interval settings on to Sound.
 */
package app.sound

import android.content.Context
import app.dispatch.AndroidCompatUtils
import app.locale.LocaleUtils
import app.utils.AppUtils
import java.io.File
import kotlin.time.Duration.Companion.seconds

class CachedSound(
    val fileName: String,
    subPath: String? = null,
    brandSpecific: Boolean = false,
    looping: Boolean = false,
    version: Int = 0,
    interval: Long = 0.seconds.inWholeMilliseconds
) : Sound(subPath, brandSpecific, looping, version, interval) {

    override fun load(context: Context): AndroidCompatUtils? {
        // The device language is first narrowed to one the build flavor has recordings for, so the
        // directory matches the one SoundRepository downloads into.
        val inLang = LocaleUtils.resolveLanguage(context)
        val lang = SoundRepository.resolveLanguage(inLang)

        // soundDirectory creates the folder if it is absent, so a failed lookup can still leave an
        // empty directory.
        val dir = SoundRepository.soundDirectory(context, this, lang)
        val fileName = fileName
        val f = File(dir, fileName)
        if (f.exists()) {
            return FilePathSource(f.absolutePath)
        } else {
            AppUtils.log("SoundsRepository", "$fileName not found")
        }
        return null
    }

    override fun toString(): String {
        return "s_$fileName"
    }

}
