/*
 * Manages on-disk storage and download of CachedSound files. It narrows the device language to one
 * the build flavor has recordings for. It builds per-language directories under the RAW folder,
 * split into a brand-specific tree and a common tree. It checks whether a file is present and
 * matches its version, and it enqueues HTTP downloads with a BubbleBinding callback per sound. The
 * OkHttp client is shared and is created on the first download.
 */
package app.sound

import android.content.Context
import app.build.AppFlavor
import app.build.BuildVariantConfig
import app.common2.DocumentFolder
import app.locale.SoundsManifest
import app.servers.ServerEndpoints
import app.settings.AppSettings
import app.utils.AppUtils
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import network.SslUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import server.ServerManager
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

object SoundRepository {

    /**
     * AUTOFLOT always gets RU. TAPPY keeps RU, AZ and UK and maps everything else to EN. Other
     * flavors map TH and EN to EN and everything else to RU. Unlike pickNumeralSound, EN input
     * under AUTOFLOT yields RU here.
     */
    fun resolveLanguage(inLang: SoundsManifest): SoundsManifest {
        val lang = if (BuildVariantConfig.variant == AppFlavor.AUTOFLOT) {
            SoundsManifest.RU
        } else if (BuildVariantConfig.variant == AppFlavor.TAPPY) {
            when (inLang) {
                SoundsManifest.RU -> SoundsManifest.RU
                SoundsManifest.AZ -> SoundsManifest.AZ
                SoundsManifest.UK -> SoundsManifest.UK
                else -> SoundsManifest.EN
            }
        } else if (inLang == SoundsManifest.TH || inLang == SoundsManifest.EN) {
            SoundsManifest.EN
        } else {
            SoundsManifest.RU
        }
        return lang
    }


    /**
     * The path is <RAW>/seltetia/<code> or <RAW>/common/<code>, with /<subPath> appended when
     * subPath is non-empty. The directory is created if absent.
     */
    fun soundDirectory(context: Context, sound: CachedSound, lang: SoundsManifest): File {
        val langName = lang.code
        val dir = DocumentFolder.RAW.pathFor(context)
        val isBrandSpecific = sound.brandSpecific
        val subpath = sound.subPath
        val basePath = "$dir${if (isBrandSpecific) "/seltetia/" else "/common/"}$langName"
        val path = if (
            subpath.isNullOrEmpty()
        ) basePath else "$basePath/$subpath"
        val soundDirectory = File(path)
        if (soundDirectory.exists().not()) {
            soundDirectory.mkdirs()
        }
        return soundDirectory
    }

    /**
     * downloadSounds builds this when it is null and reuses it on later calls.
     */
    var httpClient: OkHttpClient? = null

    fun downloadSounds(context: Context, lang: SoundsManifest, sounds: ArrayList<CachedSound>) {
        if (httpClient == null) {
            val client = OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(8000, TimeUnit.MILLISECONDS)
                .readTimeout(60000, TimeUnit.MILLISECONDS).retryOnConnectionFailure(false)
            SslUtils.trustAllCertificates(client)
            httpClient = client.build()
        }
        // One URL is built per sound, in list order, so the loop index below ties each URL back to
        // its CachedSound.
        val links =
            sounds.map {
                val dir = if (it.brandSpecific) "seltetia".lowercase(Locale.ROOT) else "common"
                val langName = lang.code
                val fileName = it.fileName
                val subpath = it.subPath
                val handleAddressToDownloadSound = ServerManager.handleAddressToDownloadSound
                // Server choice, evaluated for each sound: the download-handler address if set,
                // else the restored last address, else the configured server config. Each one is
                // passed through withPriorityOffset.
                val fluentInterface = if (handleAddressToDownloadSound != null) ServerManager.withPriorityOffset(
                    handleAddressToDownloadSound
                ) else ServerManager.restoreLastAddressOnce()?.let { ServerManager.withPriorityOffset(it) } ?: ServerManager.withPriorityOffset(
                    ServerEndpoints.getServerConfig())
                val server = fluentInterface
                val host = "${server.host}:${server.port}"
                val pathSuffix = if (subpath.isNullOrEmpty()) "" else "$subpath/"
                "http://${
                    host
                }/web_ac/taxi_spb/sounds/pult/$dir/$langName/$pathSuffix$fileName"
            }
        // Calls are enqueued asynchronously, so this method returns before any file is written.
        // Saving the result is left to the BubbleBinding callback.
        for ((i, download) in links.withIndex()) {
            val httpClient1 = httpClient
            val request = Request.Builder().url(download).get().build()
            val call = httpClient1?.newCall(request)
            if (call != null) {
                FirebasePerfOkHttpClient.enqueue(call, BubbleBinding(21, context, sounds.get(i), lang, download))
            }
        }
    }

    /**
     * Returns true when a file with the sound's name is in its directory. The exception is when
     * downloadIfNotExist is set, the sound's version is positive, and the version stored under
     * TEMP_SOUND_VERSION_INT plus the file name differs. In that case it returns false so the
     * caller reloads. Example: version 3 with nothing stored reads 0, so the result is false.
     */
    fun isSoundCached(context: Context, lang: SoundsManifest, downloadIfNotExist: Boolean, sound: CachedSound): Boolean {
        val fileName = sound.fileName
        val dir = soundDirectory(context, sound, lang)
        dir.listFiles()
        // listFiles can return null, and then the ?. chain makes the result false.
        val ls = dir.listFiles()
        val serverVersion = sound.version
        if (ls?.firstOrNull { file -> file?.name == fileName } != null) {
            // если указана версия файла и она изменилась, файл нужно загрузить заново
            if (downloadIfNotExist && (serverVersion > 0) && AppSettings
                    .getInt("TEMP_SOUND_VERSION_INT" + fileName, 0) != (serverVersion)
            ) {
                AppUtils.log(
                    "SoundsRepository",
                    "reload " + lang.code + " " + fileName + " " + AppSettings
                        .getInt("TEMP_SOUND_VERSION_INT" + fileName, 0) + " > " + serverVersion
                )
                return false
            }
            return true
        }
        return false
    }
}
