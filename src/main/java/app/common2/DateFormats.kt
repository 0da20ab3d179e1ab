/*
 * Supplies DateFormatter instances for a few fixed patterns and builds the date-time label for
 * orders. cachedDateFormat hands out one shared dd.MM.yyyy formatter from a lazy holder, while the
 * other public properties build a new formatter on every read. The JvmName functions and the plain
 * functions only forward to these properties, so every route ends in the same constructor calls.
 * formatOrderDateTime puts the HH:mm time first, then a localized word for today, tomorrow or
 * yesterday, or else the dd.MM.yyyy date.
 */
package app.common2

import app.util4.DateKind
import android.content.Context
import app.util4.DateUtils
import java.util.Calendar
import java.util.TimeZone
import time.DateFormatter

object DateFormats {

    /**
     * The formatter is built on the first read of value, and the same instance is returned after
     * that; cachedDateFormat reads it.
     */
    val lazyDateFormat = lazy { DateFormatter("dd.MM.yyyy") }

    private val lazyDateTimeFormat = lazy { DateFormatter("dd MMM, HH:mm") }

    private val lazyTimeFormat = lazy { DateFormatter("HH:mm") }

    private val lazyDateTimeFullFormat = lazy { DateFormatter("HH:mm dd.MM.yyyy") }

    /**
     * Shared instance, created on first use
     */
    @JvmStatic
    val cachedDateFormat: DateFormatter
        get() = lazyDateFormat.value

    /**
     * Unlike cachedDateFormat, each read constructs a fresh DateFormatter, so two reads never
     * share an instance.
     */
    @JvmStatic
    val dateFormat: DateFormatter
        get() = DateFormatter("dd.MM.yyyy")

    @JvmStatic
    val dateTimeFormat: DateFormatter
        get() = DateFormatter("dd MMM, HH:mm")

    @JvmStatic
    val timeFormat: DateFormatter
        get() = DateFormatter("HH:mm")

    @JvmStatic
    val dateTimeFullFormat: DateFormatter
        get() = DateFormatter("HH:mm dd.MM.yyyy")

    /**
     * JvmName keeps this function from clashing on the JVM with the property getter
     * getCachedDateFormat; Java sees it as cachedDateFormatOf.
     */
    @JvmName("cachedDateFormatOf")
    fun getCachedDateFormat(): DateFormatter = cachedDateFormat

    @JvmName("dateFormatOf")
    fun getDateFormat(): DateFormatter = dateFormat

    @JvmName("dateTimeFormatOf")
    fun getDateTimeFormat(): DateFormatter = dateTimeFormat

    @JvmName("timeFormatOf")
    fun getTimeFormat(): DateFormatter = timeFormat

    @JvmName("dateTimeFullFormatOf")
    fun getDateTimeFullFormat(): DateFormatter = dateTimeFullFormat

    /**
     * These plain forwarders return what the matching property yields: a new instance each call,
     * except cachedDateFormat(), which returns the shared one.
     */
    fun dateTimeFormatter(): DateFormatter = dateTimeFormat

    fun cachedDateFormat(): DateFormatter = cachedDateFormat

    fun dateFormat(): DateFormatter = dateFormat

    fun timeFormat(): DateFormatter = timeFormat

    fun dateTimeFullFormat(): DateFormatter = dateTimeFullFormat

    /**
     * Same result as dateFormat(): a new dd.MM.yyyy formatter on each call.
     */
    fun defaultFormatter(): DateFormatter = dateFormat

    /**
     * Formats the time of the date followed by the day:
     * a word for the special days reported by [DateUtils.getServerTimeSpecialDate],
     * otherwise the date itself.
     *
     * @param date
     * @return formatted string
     */
    @JvmStatic
    fun formatOrderDateTime(context: Context, date: Calendar, fallbackTimezone: TimeZone?): String {
        // The time is formatted first and always leads the result, whichever day branch is taken.
        val resultTime = timeFormat.formatCalendar(date, fallbackTimezone)
        // There is no else branch, so the compiler requires these cases to cover every DateKind.
        val timeStringValue: String = when (DateUtils.getServerTimeSpecialDate(date)) {
            // TODAY shows the text of the string resource named now instead of a date.
            DateKind.TODAY -> context.getString(ru.seltetia.android.pult.R.string.now)
            DateKind.TOMORROW -> context.getString(ru.seltetia.android.pult.R.string.tomorrow)
            DateKind.YESTERDAY -> context.getString(ru.seltetia.android.pult.R.string.yesterday)
            DateKind.OTHER -> dateFormat.formatCalendar(date, fallbackTimezone)
        }

        // Joined by one space: for example, 14:30 followed by the tomorrow text, or 14:30 followed
        // by the dd.MM.yyyy date for OTHER.
        return "$resultTime $timeStringValue"
    }

}
