/*
 * Formats and parses dates with one SimpleDateFormat pattern, optionally in a given time zone.
 * Formatting builds a fresh formatter with the default locale on every call. Parsing clones the
 * formatter built in the constructor, so the locale passed to the second constructor affects only
 * parsing. The aliases and companion functions all forward to these two paths.
 */
package time

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateFormatter {

    private val formatter: SimpleDateFormat
    private val pattern: String

    constructor(pattern: String) {
        this.pattern = pattern
        this.formatter = SimpleDateFormat(pattern, Locale.getDefault())
    }

    constructor(format: String, locale: Locale) {
        this.pattern = format
        this.formatter = SimpleDateFormat(format, locale)
    }

    fun formatCalendar(date: Calendar, timeZone: TimeZone?): String {
        val form = SimpleDateFormat(pattern, Locale.getDefault())
        // With no zone given, the calendar's own zone is used, so its fields print as the calendar
        // shows them.
        form.timeZone = timeZone ?: date.timeZone
        return form.format(date.time)
    }

    fun formatDate(date: Date, timeZone: TimeZone?): String {
        val form = SimpleDateFormat(pattern, Locale.getDefault())
        // With no zone given, the new formatter keeps its default time zone.
        if (timeZone != null) {
            form.timeZone = timeZone
        }
        return form.format(date)
    }

    fun format(date: Calendar, timeZone: TimeZone?): String = formatCalendar(date, timeZone)

    /**
     * Same as parseCalendar: null when the text does not parse.
     */
    fun parse(text: String, timeZone: TimeZone?): Calendar? = parseCalendar(text, timeZone)

    fun parseOrNull(text: String, timeZone: TimeZone?): Calendar? = parseCalendar(text, timeZone)

    fun parseCalendar(text: String, timeZone: TimeZone?): Calendar? {
        // A copy keeps the shared formatter free of per-call time zones
        val form = formatter.clone() as SimpleDateFormat
        if (timeZone != null) {
            form.timeZone = timeZone
        }
        return try {
            // Any parse failure, including an exception, is caught below and returns null.
            val date = form.parse(text)
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = date.time
            // Setting the zone keeps the instant and changes only how fields read. For example,
            // "12:30" parsed in UTC reads 12:30 from this calendar.
            if (timeZone != null) calendar.timeZone = timeZone
            calendar
        } catch (ignored: Throwable) {
            null
        }
    }

    companion object {
        @JvmStatic
        fun formatCalendar(formatter: DateFormatter, date: Calendar, timeZone: TimeZone?): String =
            formatter.formatCalendar(date, timeZone)

        @JvmStatic
        fun format(formatter: DateFormatter, date: Calendar, timeZone: TimeZone?): String =
            formatter.formatCalendar(date, timeZone)

        @JvmStatic
        fun formatDate(formatter: DateFormatter, date: Date, timeZone: TimeZone?): String =
            formatter.formatDate(date, timeZone)

        @JvmStatic
        fun format(formatter: DateFormatter, date: Date, timeZone: TimeZone?): String =
            formatter.formatDate(date, timeZone)
    }
}
