package app.util.date

import app.form.SwitchedInitializer
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import time.DateFormatter

object DateFormats {
    /**
     * Every formatter below shares this locale, which is resolved when DateFormats first
     * initializes.
     */
    private val localeLazy = lazy(SwitchedInitializer(2))
    private fun defaultLocale(): Locale = localeLazy.value as Locale
    val dateMinuteFormat = DateFormatter("yyyy-MM-dd HH:mm", defaultLocale())
    val dateSecondFormat = DateFormatter("yyyy-MM-dd HH:mm:ss", defaultLocale())
    val isoDateFormat = SimpleDateFormat("yyyy-MM-dd", defaultLocale())
    /**
     * There is no separator here, so 9:05 formats as 0905.
     */
    val isoTimeFormat = SimpleDateFormat("HHmm", defaultLocale())
    val isoSecondFormat = SimpleDateFormat("HH:mm:ss", defaultLocale())
    val isoDateTimeFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", defaultLocale())

    /** The zone the server writes its dates in. */
    val timeZone: TimeZone = TimeZone.getTimeZone("Europe/Moscow")
    val serverTimeZone: TimeZone get() = timeZone
    val zone: TimeZone get() = timeZone

    /** Server date and time to the second, the form of every timestamp in requests and answers. */
    val full = DateFormatter("yyyy-MM-dd HH:mm:ss", defaultLocale())
    val server: DateFormatter get() = full
    val SERVER: DateFormatter get() = full
    val standard: DateFormatter get() = full
    val dateFormatter: DateFormatter get() = full
    val timestampFormatter: DateFormatter get() = full
    val formatter: DateFormatter get() = full
    val orderFormatter: DateFormatter get() = full
    val dateParser: DateFormatter get() = full
    val parser: DateFormatter get() = full

    /** Server date and time to the minute. */
    val dateTime: DateFormatter get() = dateMinuteFormat

    /** Server date without time. */
    val date = DateFormatter("yyyy-MM-dd", defaultLocale())

    fun dateTimeFormatter(): DateFormatter = dateMinuteFormat
}
