package app.util.date

import app.form.SwitchedInitializer
import java.text.SimpleDateFormat
import java.util.Locale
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
}
