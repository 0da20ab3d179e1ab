package media2

import android.view.Gravity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import android.content.Context
import android.util.Size
import android.widget.FrameLayout
import android.widget.ImageView
import android.hardware.camera2.params.StreamConfigurationMap
import androidx.camera.camera2.internal.compat.workaround.OutputSizesCorrector
import androidx.camera.core.Logger
import app.coroutine.ExceptionHandlerElement
import app.crypto.CryptoUtils
import app.form.AppHelpers
import app.logging.Logger2
import app.picker.MessageDialog
import diskcache.CacheLock
import app.support.TaggedAdapter
import ru.seltetia.android.pult.R
import java.io.File
import kotlin.coroutines.CoroutineContext

/**
 * These fields are untyped. Each method casts them to the type it needs, so only call methods that
 * match the constructor used.
 */
class MediaCache {
    var context: Any? = null
    var logger: Any? = null
    var sizeCache: Any? = null
    var diskCache: Any? = null

    /** In the commission details holder: the dialog, which the close button dismisses. */
    var dialog: Any?
        get() = context
        set(value) {
            context = value
        }

    /** In the commission details holder: the total price row. */
    var firstLabel: Any?
        get() = logger
        set(value) {
            logger = value
        }

    /** In the commission details holder: the commission row. */
    var secondLabel: Any?
        get() = sizeCache
        set(value) {
            sizeCache = value
        }

    /** In the commission details holder: the coefficient view. */
    var coefficientView: Any?
        get() = diskCache
        set(value) {
            diskCache = value
        }

    /** In the image loader: the image view a loaded picture is shown in. */
    val imageView: Any?
        get() = sizeCache

    /** In the image loader: shows the dialog that holds [imageView]. */
    fun show() {
        (diskCache as MessageDialog?)?.show()
    }

    constructor(context: Context) {
        this.context = context
        logger = MainScope()
        val frameLayout = FrameLayout(context)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        frameLayout.layoutParams = FrameLayout.LayoutParams(-1, -2)
        val imageView = ImageView(context)
        val dimension = imageView.getContext().resources.getDimension(R.dimen.dock_icon_size).toInt()
        val dimension2 = imageView.getContext().resources.getDimension(R.dimen.padding).toInt()
        imageView.setPadding(dimension2, dimension2, dimension2, dimension2)
        imageView.setBackgroundResource(R.drawable.background_image_zoom)
        val params = FrameLayout.LayoutParams(dimension, dimension)
        params.gravity = Gravity.CENTER_HORIZONTAL
        imageView.layoutParams = params
        frameLayout.addView(imageView)
        sizeCache = imageView
        val messageDialog = MessageDialog(context)
        val builder = TaggedAdapter(messageDialog, 5)
        builder.setTitleRes(R.string.media_fail_title)
        val dialog: MessageDialog = messageDialog
        dialog.customView = frameLayout
        builder.setPrimaryButton(R.string.im_ok, null)
        diskCache = builder.buildDialog()
    }

    constructor(context: Context, logger: Logger2) {
        this.context = context
        this.logger = logger
        val supervisorJob = SupervisorJob()
        // loads the dispatchers holder before the scope is built
        val dispatchers = Dispatchers
        sizeCache = CoroutineScope(supervisorJob.plus(Dispatchers.IO).plus(ExceptionHandlerElement(CoroutineExceptionHandler)))
        // A failure to open the cache is logged and leaves diskCache null instead of failing
        // construction.
        val a: CacheLock? = try {
            val directory: File = getCacheDirectory()
            // 104857600 bytes is 100 × 1024 × 1024, that is 100 MiB.
            val cacheSize = 104857600L
            CacheLock.open(directory, cacheSize)
        } catch (th: Throwable) {
            logger.log("ChatFStrg", "init $th")
            null
        }
        diskCache = a
    }

    fun getCacheDirectory(): File {
        val cacheDir: File = (context as Context?)!!.cacheDir
        val buildString: String = AppHelpers.joinThree(cacheDir.path, File.separator, ".ccst")
        val file = File(buildString)
        // The result of mkdirs is ignored, so the path is returned even if it couldn't be created.
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    /** In the chat file storage: the scope files are stored in; in the image loader, its main scope. */
    val scope: CoroutineScope
        get() = sizeCache as? CoroutineScope ?: logger as CoroutineScope

    /** In the chat file storage: the context lookups run on. */
    val dispatcher: CoroutineContext
        get() = scope.coroutineContext

    /**
     * In the chat file storage: stores the downloaded [file] as the entry for the server file
     * [fileId], keeping the file's extension, and returns the stored file; null when the cache
     * could not be opened or the file could not be moved into it.
     */
    fun saveFile(fileId: String, file: File): File? {
        val cache = diskCache as CacheLock? ?: return null
        val key = if (file.extension.isEmpty()) CryptoUtils.md5Hex(fileId) else CryptoUtils.md5Hex(fileId) + "." + file.extension
        return try {
            cache.put(file, key)
            cache.fileFor(key)
        } catch (th: Throwable) {
            (logger as Logger2?)?.log("ChatFStrg", "save $th")
            null
        }
    }

    /** In the chat file storage: the stored file for the server file [fileId], or null. */
    fun match(fileId: String): File? {
        val cache = diskCache as CacheLock? ?: return null
        val name = CryptoUtils.md5Hex(fileId)
        cache.fileFor(name)?.let { return it }
        // A stored name may carry the file's extension after the hash.
        val stored = cache.directory.listFiles()?.firstOrNull { it.name.startsWith("$name.") } ?: return null
        return cache.fileFor(stored.name)
    }

    fun getOutputSizes(i: Int): Array<Size?>? {
        val cache: HashMap<Any, Any?> = sizeCache as HashMap<Any, Any?>
        if (cache.containsKey(Integer.valueOf(i))) {
            // A clone is returned so callers can't alter the cached array. A cached null stays
            // null.
            return if (cache[Integer.valueOf(i)] as Array<Size?>? == null) null else (cache[Integer.valueOf(i)] as Array<Size?>?)!!.clone()
        }
        val sizes: Array<Size?>? = (context as StreamConfigurationMap?)!!.getOutputSizes(i)
        // Null or empty results are not cached, so each later call queries again.
        if (sizes != null && sizes.size != 0) {
            val correctedSizes: Array<Size?> = (logger as OutputSizesCorrector?)!!.applyQuirks(sizes, i)
            cache[Integer.valueOf(i)] = correctedSizes
            return correctedSizes.clone()
        }
        Logger.w(
            "StreamConfigurationMapCompat",
            "Retrieved output sizes array is null or empty for format $i"
        )
        return sizes
    }

    fun releaseDiskCache() {
        val dialog: MessageDialog? = diskCache as MessageDialog?
        try {
            // The dialog is shown only when it isn't already showing.
            if (!(dialog == null || !dialog.isShowing)) {
                return
            }
            dialog?.show()
        } catch (e: Exception) {
            // failures to show the dialog are ignored
        }
    }

    constructor()
}
