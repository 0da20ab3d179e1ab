package app.sound

import android.content.Context
import app.locale.SoundsManifest
import app.settings.AppSettings
import app.utils.AppUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Receives one sound file from [url] (kind 21, a download started by SoundRepository.downloadSounds)
 * and saves it in the sound's directory for [lang]. The sound's version is stored once the file
 * is written, so isSoundCached stops asking for it again.
 */
class BubbleBinding(
    val kind: Int,
    private val context: Context,
    private val sound: CachedSound,
    private val lang: SoundsManifest,
    private val url: String,
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        AppUtils.log("SoundsRepository", "download error $url: ${e.message}")
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            val body = it.body
            if (!it.isSuccessful || body == null) {
                AppUtils.log("SoundsRepository", "download error $url: ${it.code}")
                return
            }
            val dir = SoundRepository.soundDirectory(context, sound, lang)
            val file = File(dir, sound.fileName)
            file.outputStream().use { out -> body.byteStream().copyTo(out) }
            AppSettings.setInt(sound.version, "TEMP_SOUND_VERSION_INT" + sound.fileName)
            AppUtils.log("SoundsRepository", "loaded ${lang.code} ${sound.fileName}")
        }
    }
}
