package utils

import android.content.Context
import android.view.View
import app.geo2.LatLngPoint
import app.logging.Logger2
import app.maps.CameraPositionParcel
import app.maps.NewLatLngBounds
import app.maps.NewLatLngZoom
import app.order3.Order
import app.orders.ExecutingOrdersHelper
import app.picker.MessageDialog
import app.utils.AppUtils
import org.json.JSONObject
import java.util.Calendar

/**
 * The helpers of MiscUtils.kt under the MiscUtils name that callers use, for Kotlin and Java
 * alike. State lives in the file's top-level fields, so both ways of reaching it see the same
 * values.
 */
object MiscUtils {

    @JvmStatic
    var logger: Logger2
        get() = tracker ?: Logger2.also { tracker = it }
        set(value) {
            tracker = value
        }

    @JvmStatic
    var hasLoggedError: Boolean
        get() = utils.hasLoggedError
        set(value) {
            utils.hasLoggedError = value
        }

    @JvmStatic
    var audioManager: android.media.AudioManager?
        get() = utils.audioManager
        set(value) {
            utils.audioManager = value
        }

    /** The executing-orders helper the application registers at start. */
    @JvmStatic
    var scheduler: ExecutingOrdersHelper?
        get() = utils.scheduler
        set(value) {
            utils.scheduler = value
        }

    @JvmStatic
    var executingOrdersHelper: ExecutingOrdersHelper?
        get() = utils.scheduler
        set(value) {
            utils.scheduler = value
        }

    @JvmStatic
    @JvmName("currentScheduler")
    fun getScheduler(): ExecutingOrdersHelper? = utils.scheduler

    /** The order the driver is executing now, if any. */
    @JvmStatic
    val ordersHelper: Order?
        get() = utils.scheduler?.getActiveOrder()

    @JvmStatic
    fun debug(tag: String, message: String) = utils.debug(tag, message)

    @JvmStatic
    fun warn(tag: String, message: String) = utils.warn(tag, message)

    @JvmStatic
    fun warnWithThrowable(tag: String, message: String, throwable: Throwable) =
        utils.warnWithThrowable(tag, message, throwable)

    @JvmStatic
    fun logError(tag: String, message: String, throwable: Throwable) =
        utils.errorWithThrowable(tag, message, throwable)

    @JvmStatic
    fun checkNotNullProvided(result: Any?) = utils.checkNotNullProvided(result)

    @JvmStatic
    fun blendColor(background: Int, ratio: Float, colorToBlend: Int): Int =
        utils.blendColor(background, ratio, colorToBlend)

    @JvmStatic
    fun resolveViewColor(view: View, attrResId: Int): Int = utils.resolveViewColor(view, attrResId)

    @JvmStatic
    fun newLatLngBoundsUpdate(latLngBounds: CameraPositionParcel, padding: Int): NewLatLngBounds =
        utils.newLatLngBoundsUpdate(latLngBounds, padding)

    @JvmStatic
    fun newLatLngZoomUpdate(latLng: LatLngPoint, zoom: Float): NewLatLngZoom = utils.newLatLngZoomUpdate(latLng, zoom)

    @JvmStatic
    fun getDayOfWeek(calendar: Calendar): Int = utils.getDayOfWeek(calendar)

    @JvmStatic
    fun buildConfirmDialog(
        context: Context,
        onPositiveButtonClick: () -> Unit,
        onDismissListener: () -> Unit,
    ): MessageDialog? = utils.buildConfirmDialog(context, onPositiveButtonClick, onDismissListener)

    @JvmStatic
    fun getMinDelayMs(): Int = minDelayMs

    @JvmStatic
    fun getMaxDelayMs(): Int = maxDelayMs

    /** Whether bit [bit] (0 is the lowest) of [value] is set. */
    @JvmStatic
    fun isBitSet(bit: Int, value: Long): Boolean = (value shr bit) and 1L == 1L

    /** The int under [key], or null when it is missing. */
    @JvmStatic
    fun optIntOrNull(json: JSONObject, key: String): Int? = AppUtils.optIntOrNull(json, key)
}
