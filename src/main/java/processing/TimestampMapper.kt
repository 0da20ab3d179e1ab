package processing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Color
import android.graphics.Paint
import app.common2.MessageResources
import results.Failure
import results.PhotoResult
import results.Success
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Turns the camera's photo into the file the caller asked for: scaled down so its longer side is
 * at most [maxImageSide], stamped with the date and time it was saved, written as JPEG, and a
 * small copy kept as the activity's thumbnail.
 */
open class TimestampMapper(protected val activity: FotoapparatActivity) {

    var maxImageSide: Int = DEFAULT_MAX_IMAGE_SIDE

    /** The last photo [process] made, until the screen drops it for a new shot. */
    var bitmap: Bitmap? = null

    /** Whether the date and time are drawn into the photo's bottom corner. */
    protected open val drawTimestamp: Boolean = true

    /** Saves the activity's photo to [file]; false when there is no photo or it can't be written. */
    fun save(file: File): Boolean {
        val photo = activity.bitmap ?: return false
        val scaled = scale(photo, maxImageSide)
        val result = if (drawTimestamp) stamp(scaled) else scaled
        return try {
            FileOutputStream(file).use { result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
            activity.processedBitmap = scale(result, THUMB_SIDE)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Turns a captured photo upright ([rotationDegrees] clockwise), mirrors it for the front camera
     * ([mirror]), scales it as [save] does (which stamps it when it is kept) and makes its preview;
     * a photo that can't be processed gives the default error.
     */
    fun process(source: Bitmap, rotationDegrees: Int, mirror: Boolean): PhotoResult = try {
        val matrix = Matrix()
        matrix.postRotate(rotationDegrees.toFloat())
        if (mirror) matrix.postScale(-1f, 1f)
        val upright = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        val photo = scale(upright, maxImageSide)
        bitmap = photo
        Success(photo, scale(photo, THUMB_SIDE))
    } catch (e: OutOfMemoryError) {
        Failure(MessageResources.DEFAULT_ERROR)
    } catch (e: RuntimeException) {
        Failure(MessageResources.DEFAULT_ERROR)
    }

    private fun scale(source: Bitmap, maxSide: Int): Bitmap {
        val longer = maxOf(source.width, source.height)
        if (longer <= maxSide) return source
        val ratio = maxSide.toFloat() / longer
        return Bitmap.createScaledBitmap(source, (source.width * ratio).toInt().coerceAtLeast(1),
            (source.height * ratio).toInt().coerceAtLeast(1), true)
    }

    private fun stamp(source: Bitmap): Bitmap {
        val result = source.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(result)
        val textSize = maxOf(result.width, result.height) / 40f
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            this.textSize = textSize
            setShadowLayer(textSize / 8f, 0f, 0f, Color.BLACK)
            textAlign = Paint.Align.RIGHT
        }
        val text = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault()).format(Date())
        canvas.drawText(text, result.width - textSize / 2f, result.height - textSize / 2f, paint)
        return result
    }

    companion object {
        const val DEFAULT_MAX_IMAGE_SIDE = 2048
        const val THUMB_SIDE = 256
        const val JPEG_QUALITY = 90
    }
}
