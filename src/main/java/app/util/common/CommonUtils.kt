/*
 * Holds stateless internal helpers: code lookups that throw NullPointerException for unknown
 * codes, StringBuilder appenders, a hash combiner, a linear mapping, a release call chosen by
 * type, and calls that link listeners, bindings and results.
 */
package app.util.common

import android.content.ContentProviderClient
import android.content.Context
import android.content.res.TypedArray
import android.drm.DrmManagerClient
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import android.util.DisplayMetrics
import binding.ActivityFotoapparatBinding
import currency.Currency
import app.database.MainTab
import media.Decoder
import media.FormatBuilder
import app.picker.MessageDialog
import app.tasks.ExecutorUtils
import time.TimeRange
import java.util.Collections
import java.util.concurrent.ExecutorService

/**
 * Codes 1 to 4 come back unchanged. Any other code throws, including 5, which isExtendedCode
 * accepts.
 */
internal fun normalizeCode(code: Int): Int = when (code) {
    1 -> 1
    2 -> 2
    3 -> 3
    4 -> 4
    else -> throw NullPointerException()
}

/**
 * Only codes 4 and 5 give true. Codes outside 1 to 5 throw.
 */
internal fun isExtendedCode(code: Int): Boolean = when (code) {
    1 -> false
    2 -> false
    3 -> false
    4 -> true
    5 -> true
    else -> throw NullPointerException()
}

/**
 * Gives powers of 1024 that fall from code 1 (1024^4) to code 5 (1). Any other code throws.
 */
internal fun unitToBytes(code: Int): Long = when (code) {
    1 -> 1099511627776L
    2 -> 1073741824L
    3 -> 1048576L
    4 -> 1024L
    5 -> 1L
    else -> throw NullPointerException()
}

/**
 * For example, value 5, start 2, factor 3 and offset 1 give 3 × 3 + 1 = 10.
 */
internal fun lerpValue(value: Float, start: Float, factor: Float, offset: Float): Float =
    factor * (value - start) + offset

/**
 * The list hash depends on each element and on their order, so the same items in another order
 * give a different result.
 */
internal fun combineHashes(seed: Int, multiplier: Int, items: List<Any?>): Int =
    (seed + items.hashCode()) * multiplier

internal fun getDisplayMetrics2(context: Context, name: String): DisplayMetrics =
    context.resources.displayMetrics

internal fun joinWithChar(first: String, separator: Char, second: String): String =
    StringBuilder().append(first).append(second).append(separator).toString()

/**
 * Builds a new string from prefix plus the builder's content. The builder passed in is left
 * unchanged.
 */
internal fun appendBuilder(prefix: String, builder: StringBuilder): String =
    StringBuilder().append(prefix).append(builder).toString()

/**
 * Each call returns a new wrapped list. Iterating it still needs a lock on the list itself.
 */
internal fun newSyncList(): MutableList<Any?> =
    Collections.synchronizedList(mutableListOf<Any?>())

/**
 * Each call adds a new Decoder, so calling twice registers two listeners.
 */
internal fun registerListener(formatBuilder: FormatBuilder, tab: MainTab) {
    val listener = Decoder(formatBuilder)
    tab.addListener(listener)
}

internal fun closeQuietly(o: Any?) {
    // AutoCloseable is tested first, so any object that implements it is closed, not matched by a
    // later branch. Types not listed throw IllegalArgumentException.
    when (o) {
        is AutoCloseable -> o.close()
        is ExecutorService -> ExecutorUtils.close(o)
        is TypedArray -> o.recycle()
        is MediaMetadataRetriever -> o.release()
        is MediaDrm -> o.release()
        is DrmManagerClient -> o.release()
        is ContentProviderClient -> o.release()
        else -> throw IllegalArgumentException()
    }
}

/**
 * StringBuilder.append returns the same builder, so all four strings land in builder, in order.
 */
internal fun appendAllStrings(builder: StringBuilder, first: String, second: String, third: String, fourth: String) {
    val b = builder.append(first)
    val b2 = b.append(second)
    val b3 = b2.append(third)
    b3.append(fourth)
}

/**
 * Booleans are appended as "true" or "false", each before its text.
 */
internal fun appendMixed(builder: StringBuilder, flag: Boolean, text: String, otherFlag: Boolean, otherText: String) {
    val b = builder.append(flag)
    val b2 = b.append(text)
    val b3 = b2.append(otherFlag)
    b3.append(otherText)
}

/**
 * The result reaches binding before otherBinding is completed.
 */
internal fun deliverResult(range: TimeRange, binding: ActivityFotoapparatBinding, otherBinding: ActivityFotoapparatBinding) {
    binding.onResult(range.result())
    Currency.complete(otherBinding)
}

internal fun isNotNull(dialog: MessageDialog?): Boolean =
    dialog != null

/**
 * Maps codes 1 to 9 to fixed names. Any other code throws NullPointerException.
 */
internal fun nameOfPosition(position: Int): String = when (position) {
    1 -> "NONE"
    2 -> "LEFT"
    3 -> "TOP"
    4 -> "RIGHT"
    5 -> "BOTTOM"
    6 -> "BASELINE"
    7 -> "CENTER"
    8 -> "CENTER_X"
    9 -> "CENTER_Y"
    else -> throw NullPointerException()
}
