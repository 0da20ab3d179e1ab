/*
 * Top-level helpers for tag-truncated logging, argument checks, color blending and luminance
 * tests, digit-string parsing and long-to-int narrowing, a confirm dialog builder, a cached
 * AudioManager, and theme attribute color lookups. Every logging function truncates the tag first
 * and then asks isLoggable, which compares against the shared logLevel. Top-level vars hold
 * mutable state across calls: audioManager caches the service for getAudioManager, and
 * loggingEnabled is switched off by setSuppressLayoutSafe.
 */
package utils

import app.ui.dispatch.ActionDispatcher
import app.support.TaggedAdapter
import colors.ColorResolver
import media.util.BlockingResult
import concurrent.ExecutorHolder
import app.di3.DeviceUtils
import app.picker.MessageDialog
import errors.ExceptionWrapper
import app.geo2.LatLngPoint
import app.logging.Logger2
import app.maps.CameraPositionParcel
import app.maps.NewLatLngBounds
import app.maps.NewLatLngZoom
import app.util3.AppHelper2
import app.orders.ExecutingOrdersHelper
import primitives.DigitTable
import primitives.IntArrayView
import app.dispatch2.TaskDispatcher as IndexedRunnable
import themes.AppUpdateManagerHolder
import transitions.ViewGroupHelper
import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import java.util.Arrays
import java.util.Calendar

var audioManager: AudioManager? = null

/**
 * Threshold for isLoggable: any level at or above it logs without asking Log.isLoggable, so with
 * the default DEBUG, debug, warn and error all pass.
 */
var logLevel = Log.DEBUG

var scheduler: ExecutingOrdersHelper? = null

var loggingEnabled = true

var hasLoggedError = false

var tracker: Logger2? = null

var tags: Array<String>? = null

fun checkState(messageArg: Any?, messageTemplate: String?, expression: Boolean) {
  if (!expression) {
    throw ExceptionWrapper(AppHelper2.formatMessage(messageTemplate, messageArg), 4)
  }
}

/** Logs a message at the warn level  */
fun warn(tag: String, message: String) {
  // The truncated tag is used for both the check and the write, so Log.isLoggable is asked about
  // the tag that actually gets logged.
  val truncated = truncateTag(tag)
  if (isLoggable(Log.WARN, truncated)) {
    Log.w(truncated, message)
  }
}

/** Logs a message and throwable catch at the warn level  */
fun warnWithThrowable(tag: String, message: String, throwable: Throwable) {
  val truncated = truncateTag(tag)
  if (isLoggable(Log.WARN, truncated)) {
    Log.w(truncated, message, throwable)
  }
}

fun asIntList(vararg array: Int): List<Int> {
  return if (array.isEmpty()) emptyList() else IntArrayView(array, 0, array.size)
}

fun checkNotNullProvided(result: Any?) {
  if (result == null) {
    throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
  }
}

fun Long.toIntChecked(): Int {
  val result = toInt()
  com.bumptech.glide.d_2.b(this, "Out of range: %s", result.toLong() == this)
  return result
}

/**
 * Scales colorToBlend's own alpha by ratio before compositing it over background; e.g. an opaque
 * colorToBlend with ratio 0.5 gets alpha round(127.5) = 128.
 */
fun blendColor(background: Int, ratio: Float, colorToBlend: Int): Int {
  return androidx.core.graphics.ColorUtils.compositeColors(
    androidx.core.graphics.ColorUtils.setAlphaComponent(colorToBlend, Math.round(Color.alpha(colorToBlend) * ratio)),
    background
  )
}

/**
 * Scales the color's existing alpha rather than replacing it: alpha 200 with alpha 128 gives 200 *
 * 128 / 255 = 100 after integer division.
 */
fun withAlpha(color: Int, alpha: Int): Int {
  val currentAlpha = Color.alpha(color)
  return androidx.core.graphics.ColorUtils.setAlphaComponent(color, currentAlpha * alpha / 255)
}

fun buildConfirmDialog(
  context: Context,
  onPositiveButtonClick: () -> Unit,
  onDismissListener: () -> Unit
): MessageDialog? {
  val dialog = MessageDialog(context)

  TaggedAdapter(dialog, 5).run {
    setContentLayout(2131558680)

    dialog.focusable = false

    dialog.onDismiss = ActionDispatcher(onDismissListener, 8)

    setSecondaryButton(2131951770, onPositiveButtonClick)

    // From here dialog names the built result, shadowing the MessageDialog above; its views are
    // each skipped when not found, and the result may be null.
    val dialog = buildDialog()

    val iconImageView = dialog?.dialog?.findViewById<ImageView>(2131363131)
    val titleView = dialog?.dialog?.findViewById<TextView>(2131363487)
    val messageView = dialog?.dialog?.findViewById<TextView>(2131363486)

    iconImageView?.setImageResource(2131231140)
    titleView?.setText(2131953385)
    messageView?.visibility = View.VISIBLE
    messageView?.setText(2131953384)

    return dialog
  }
}
fun debug(tag: String, message: String) {
  val truncated = truncateTag(tag)
  if (isLoggable(Log.DEBUG, truncated)) {
    Log.d(truncated, message)
  }
}

fun error(tag: String, message: String) {
  val truncated = truncateTag(tag)
  if (isLoggable(Log.ERROR, truncated)) {
    Log.e(truncated, message)
  }
}

/** Logs a message and throwable catch at the error level  */
fun errorWithThrowable(tag: String, message: String, throwable: Throwable) {
  val truncated = truncateTag(tag)
  if (isLoggable(Log.ERROR, truncated)) {
    Log.e(truncated, message, throwable)
  }
}

  /**
   * Big-endian: 0x01, 0x02, 0x03, 0x04 gives 0x01020304. b, c and d are masked so a byte of -1
   * adds 0xFF rather than sign bits; a needs no mask since the shift by 24 drops its extension.
   */
  fun bytesToInt(a: Byte, b: Byte, c: Byte, d: Byte): Int {
    return (a.toInt() shl 24) or ((b.toInt() and 0xFF) shl 16) or ((c.toInt() and 0xFF) shl 8) or (d.toInt() and 0xFF)
}


@Synchronized
fun getAudioManager(context: Context): AudioManager {
  val appContext = context.applicationContext
  if (appContext != null) {
    audioManager = null
  }
  audioManager?.let {
    return it
  }

  val looper = Looper.myLooper()
  // On a thread with its own non-main looper, the lookup runs on the shared executor while this
  // thread blocks, then the cached field is read and !! throws if still null. Otherwise the
  // service is fetched here and cached.
  return if (looper != null && looper != Looper.getMainLooper()) {
    // Fetch the service on the executor and wait for it
    val result = BlockingResult()
    ExecutorHolder.getExecutor().execute(IndexedRunnable(24, appContext, result))
    result.block()
    AudioManager::class.java.cast(audioManager)!!
  } else {
    (appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager).also { audioManager = it }
  }
}

/**
 * Maps Calendar's Sunday 1 through Saturday 7 to Monday 1 through Sunday 7: Monday 2 gives 1,
 * Sunday 1 gives 0, which becomes 7.
 */
fun getDayOfWeek(calendar: Calendar): Int {
  val day = calendar.get(Calendar.DAY_OF_WEEK)

  return if (day - 1 == 0) 7 else day - 1
}

/**
 * True when relative luminance exceeds 0.5, so light colors give true: white gives Y = 100 and
 * pure green 71.52, while pure red at 21.26 gives false. Color 0 returns false, and alpha is
 * ignored.
 */
fun isColorDark(color: Int): Boolean {
  if (color != 0) {
    @Suppress("UNCHECKED_CAST")
    val tempArray = ThreadLocal<DoubleArray?>()
    var outXyz = tempArray.get()
    if (outXyz == null) {
      outXyz = DoubleArray(3)
      tempArray.set(outXyz)
    }
    val red = Color.red(color)
    val green = Color.green(color)
    val blue = Color.blue(color)
    if (outXyz.size != 3) {
      throw IllegalArgumentException("outXyz must have a length of 3.")
    }
    // Linearize the sRGB channels, then convert to CIE XYZ
    var sr = red / 255.0
    sr = if (sr < 0.04045) sr / 12.92 else Math.pow((sr + 0.055) / 1.055, 2.4)
    var sg = green / 255.0
    sg = if (sg < 0.04045) sg / 12.92 else Math.pow((sg + 0.055) / 1.055, 2.4)
    var sb = blue / 255.0
    sb = if (sb < 0.04045) sb / 12.92 else Math.pow((sb + 0.055) / 1.055, 2.4)
    outXyz[0] = (0.1805 * sb + (0.3576 * sg + 0.4124 * sr)) * 100.0
    outXyz[1] = (0.0722 * sb + (0.7152 * sg + 0.2126 * sr)) * 100.0
    outXyz[2] = (sb * 0.9505 + (sg * 0.1192 + sr * 0.0193)) * 100.0
    // Y is the relative luminance
    if (outXyz[1] / 100.0 > 0.5) {
      return true
    }
  }
  return false
}

fun isDebugLoggable(tag: String): Boolean {
  return isLoggable(Log.DEBUG, truncateTag(tag))
}

fun isLoggable(level: Int, tag: String): Boolean {
  return logLevel <= level || Log.isLoggable(tag, level)
}

fun newLatLngBoundsUpdate(latLngBounds: CameraPositionParcel, padding: Int): NewLatLngBounds {
  return NewLatLngBounds(latLngBounds, padding)
}

fun newLatLngZoomUpdate(latLng: LatLngPoint, zoom: Float): NewLatLngZoom {
  return NewLatLngZoom(latLng, zoom)
}

/**
 * Saturates instead of wrapping: 3_000_000_000L gives Int.MAX_VALUE, where toInt would give a
 * negative number.
 */
fun Long.clampToInt(): Int {
  return if (this > Integer.MAX_VALUE) {
    Integer.MAX_VALUE
  } else {
    if (this < Integer.MIN_VALUE) Integer.MIN_VALUE else this.toInt()
  }
}
/**
 * Calls [ViewGroupHelper.setSuppressLayout]. Below Android Q the call is
 * skipped for good once it has failed with a [NoSuchMethodError].
 */
fun ViewGroup.setSuppressLayoutSafe(suppress: Boolean) {
  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
    if (loggingEnabled) {
      try {
        ViewGroupHelper.setSuppressLayout(this, suppress)
      } catch (e: NoSuchMethodError) {
        // loggingEnabled is the shared top-level flag; once false, later calls below Android Q
        // skip the method, and nothing here sets it back.
        loggingEnabled = false
      }
    }
  } else {
    ViewGroupHelper.setSuppressLayout(this, suppress)
  }
}
/**
 * Converts this [Collection] of numbers to a primitive `int` array.
 */
fun Collection<Number>.toIntArray(): IntArray {
  // The view's range start until end is copied in one step instead of converting each element.
  if (this is IntArrayView) {
    return Arrays.copyOfRange(values, start, end)
  }
  val result = IntArray(size)
  for ((index, element) in this.withIndex()) {
    result[index] = element.toInt()
  }
  return result
}

fun truncateTag(tag: String): String {
  // Up to API 25, tags longer than 23 characters are cut to their first 23.
  return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && tag.length > 23) tag.substring(0, 23) else tag
}

fun String.parseIntOrNull(): Int? {
  val long = parseLong() ?: return null

  // "2147483648" parses as a Long but toInt gives -2147483648, so the round trip fails and null is
  // returned.
  if (long.toInt().toLong() != long) return null

  return long.toInt()
}

/**
 * Parses a signed base-10 long value, or returns null if it is not one.
 */
private fun String.parseLong(): Long? {
  // A character counts as a digit only when its code is below 0x80 and its DigitTable entry is 0
  // to 9; empty input or a lone '-' gives null.
  if (isEmpty()) return null

  val isNegative = this[0] == '-'
  var index = if (isNegative) 1 else 0
  if (index == length) return null

  val first = this[index++]
  val firstDigit = if (first < '\u0080') DigitTable.digits[first.code].toInt() else -1
  if (firstDigit < 0 || firstDigit >= 10) return null

  // Accumulates negatively so that Long.MIN_VALUE can be parsed
  var accumulator: Long = -firstDigit.toLong()
  // Before multiplying, accumulator < limit means times 10 would pass Long.MIN_VALUE; after,
  // shifted < digit + MIN_VALUE means subtracting digit would. Either returns null.
  val limit = Long.MIN_VALUE / 10
  while (true) {
    if (index >= length) {
      if (isNegative) return accumulator
      // "9223372036854775808" reaches Long.MIN_VALUE, which cannot be negated, so it is rejected,
      // while "-9223372036854775808" returns it.
      if (accumulator == Long.MIN_VALUE) return null
      return -accumulator
    }
    val next = this[index++]
    val digit = if (next < '\u0080') DigitTable.digits[next.code].toInt() else -1
    if (digit < 0 || digit >= 10 || accumulator < limit) return null
    val shifted = accumulator * 10L
    if (shifted < digit + Long.MIN_VALUE) return null
    accumulator = shifted - digit
  }
}

/**
 * A nonzero resourceId is resolved through ColorResolver; otherwise the attribute's raw data is
 * the color.
 */
fun resolveViewColor(view: View, attrResId: Int): Int {
  val context = view.context
  val viewAttr =
    AppUpdateManagerHolder.resolveViewAttr(
      view.context,
      view::class.java.canonicalName,
      attrResId
    )
  val resolvedResId = viewAttr.resourceId
  if (resolvedResId != 0) {
    return ColorResolver.resolve(context, resolvedResId)
  }
  return viewAttr.data
}

fun resolveThemeColor(context: Context, resId: Int, defaultColor: Int): Int {
  val resolvedResId = AppUpdateManagerHolder.resolveThemeAttr(context, resId)?.let {
    if (it.resourceId != 0) ColorResolver.resolve(context, it.resourceId) else it.data
  }
  return resolvedResId ?: defaultColor
}

/**
 * featureMaxSelectionRadiusKm times 1000, truncated to Int; without an instance or settings 10.0
 * gives 10000, and minDelayMs likewise uses 2.0, giving 2000.
 */
val maxDelayMs: Int
  get() = (((DeviceUtils.instance?.getSettingsOrDefault())?.featureMaxSelectionRadiusKm ?: 10.0) * 1000).toInt()

val minDelayMs: Int
  get() = (((DeviceUtils.instance?.getSettingsOrDefault())?.featureMinSelectionRadiusKm ?: 2.0) * 1000).toInt()
