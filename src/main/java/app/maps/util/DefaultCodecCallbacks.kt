/*
 * Gives an open, stateless default for many codec, image, resource and parsing callbacks. Most
 * methods do nothing or return a fixed answer such as false, null, 1 or a scale of 1, and the rest
 * pass straight to MediaCodecList, Bitmap, Glide's ByteBufferUtil or Log. Subclasses replace the
 * open sparse-array, scale and attach hooks. Profile installer results are turned into names and
 * logged, with failures at error level. The companion holds a mutable static instance and builds a
 * fixed retry Reading, a country lookup by name and a sink with clamped capacity.
 */
package app.maps.util

import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.util.Log
import android.util.SparseIntArray
import app.camera.CardHolderBinding
import app.dispatch.PreloadOptions
import com.bumptech.glide.load.Key
import app.encode.DecoderCallbacks
import com.bumptech.glide.load.Options
import app.encode.EncoderCallbacks
import app.feature.FeatureCallbacks
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.util.ByteBufferUtil
import com.bumptech.glide.load.resource.gif.GifDrawable
import backoff.BackoffStrategy
import retry.RetryOptions
import app.client.ClientListener
import app.image.ImageCallbacks
import app.imagecb.ImageListener
import app.io.BufferedSinkWriter
import app.listen.ResourceListener
import app.task.TaskResult
import app.view.ViewTask
import data.reading.Reading
import data.reading.ReadingParser
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import kotlin.math.max
import kotlin.math.min
import okio.Buffer
import org.json.JSONObject

@Suppress("DEPRECATION")
open class DefaultCodecCallbacks : EncoderCallbacks, ImageCallbacks,
    ImageListener, ClientListener, DecoderCallbacks,
    FeatureCallbacks, ViewTask, ResourceListener,
    ReadingParser {

    override fun isSupported(): Boolean = false

    override fun getCodecCount(): Int = MediaCodecList.getCodecCount()

    /**
     * Valid indexes run from 0 to getCodecCount() minus one.
     */
    override fun getCodecInfo(index: Int): MediaCodecInfo =
        MediaCodecList.getCodecInfoAt(index)

    open fun getSparseArraysFor(activity: Activity?): Array<SparseIntArray>? = null
    open fun getSparseArrays(): Array<SparseIntArray>? = null
    open fun getDefaultSparseArrays(): Array<SparseIntArray>? = null
    open fun computeScale(width: Float, height: Float): Float = 1f

    override fun isHardwareAccelerated(
        codecName: String,
        caps: MediaCodecInfo.CodecCapabilities
    ): Boolean = false

    /**
     * True only for a codec named exactly "secure-playback" with mime "video/avc"; the
     * capabilities are not consulted.
     */
    override fun isSecurePlaybackSupported(
        codecName: String,
        mime: String,
        caps: MediaCodecInfo.CodecCapabilities
    ): Boolean = "secure-playback" == codecName && "video/avc" == mime

    override fun updateDigest(data: ByteArray?, extra: Any?, digest: MessageDigest) {
    }

    override fun onEncodeComplete(key: Key, cardHolder: CardHolderBinding) {
    }

    override fun isAllowed(options: PreloadOptions?): Boolean = false

    override fun getDefaultOptions(): PreloadOptions? = null

    /**
     * The same strategy value, 1, comes back for any options, including null.
     */
    override fun getEncodeStrategy(options: Options?): Int = 1

    override fun isEnabledForLowMemory(): Boolean = false

    override fun getCacheFile(key: Key): File? = null

    override fun isCacheEnabled(): Boolean = false

    override fun setLogging(enabled: Boolean) {
    }

    override fun onPrimed(permissionGranted: Boolean) {
    }

    override fun onRelease() {
    }

    override fun onTaskFinished(result: TaskResult?) {
    }

    override fun createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap =
        Bitmap.createBitmap(width, height, config)

    /**
     * Unlike createBitmap, the config here may be null and is passed on as is.
     */
    override fun createBitmapArgb(width: Int, height: Int, config: Bitmap.Config?): Bitmap =
        Bitmap.createBitmap(width, height, config)

    override fun recycleBitmap(bitmap: Bitmap) {
        // After recycling, the bitmap must not be drawn or read again.
        bitmap.recycle()
    }

    override fun onTrimMemory(level: Int) {
    }

    override fun encodeGif(
        input: Any?,
        output: File,
        options: Options?
    ): Boolean {
        // The input must be a Glide Resource holding a GifDrawable; a wrong type throws
        // ClassCastException here, outside the try, so only an IOException turns into false.
        val drawable = (input as Resource<*>).get() as GifDrawable
        return try {
            val data = drawable.buffer
            // The drawable's raw GIF bytes are written to the output file as they are, with no
            // re-encoding.
            ByteBufferUtil.toFile(data, output)
            true
        } catch (e: IOException) {
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
            false
        }
    }

    // Profile installer result codes; 6, 7 and 8 carry a Throwable.
    override fun onEvent(resultCode: Int, data: Any?) {
        // Code 9 and any code not listed map to an empty message, which is still logged at debug
        // level.
        val message = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        if (resultCode == 6 ||
            resultCode == 7 ||
            resultCode == 8) {
            // For these codes, data must be a Throwable or null, or the cast throws.
            Log.e("ProfileInstaller", message, data as Throwable?)
        } else {
            Log.d("ProfileInstaller", message)
        }
    }

    override fun onDismiss() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * The JSON is not read: the result is the fixed policy from buildRetryPolicy, with its time
     * taken from the clock at call time.
     */
    override fun parse(helpers: AppHelpers, json: JSONObject?): Reading =
        buildRetryPolicy(helpers)

    open fun onActivityAttached(activity: Activity?) {
    }

    companion object {

        @JvmField
        var instance: DefaultCodecCallbacks? = null

        @JvmStatic
        fun buildRetryPolicy(helpers: AppHelpers): Reading =
            Reading(
                System.currentTimeMillis() + 3600000,
                BackoffStrategy(8),
                RetryOptions(true, false, false),
                10.0,
                1.2,
                60
            )

        @JvmStatic
        fun findByIsoCode(isoCode: String): Country? =
            Country.values().firstOrNull { it.name.equals(isoCode, ignoreCase = true) }

        // Capacity is clamped to 4096..1048576.
        @JvmStatic
        fun createSink(capacity: Int): BufferedSinkWriter {
            // For example, 100 becomes 4096, 65536 stays 65536 and 2000000 becomes 1048576.
            val bufSize = min(1048576, max(4096, capacity))
            return BufferedSinkWriter(Buffer(), bufSize)
        }
    }
}
