package app.form

import java.util.Collections
import java.util.Date
import time.DateFormatter

/**
 * Small helpers the registration form model uses: the shared field list, key matching and the
 * date format its answers are sent in.
 */

/** A list that the form's fields live in; every call is synchronized on the list. */
internal fun <T> mSyncList(): MutableList<T> = Collections.synchronizedList(ArrayList<T>())

internal fun Any?.isNotNull(): Boolean = this != null

/** Select keys are matched without regard to case. */
internal fun String?.w(other: String?): Boolean = this.equals(other, ignoreCase = true)

/** The format date answers are sent in: SwitchedInitializer's fallback DateFormatter. */
internal val lazyTimeFormat: Lazy<Any?> = lazy(SwitchedInitializer(29))

/** Formats a date answer for the server in the device's time zone. */
internal object SDateF {
    fun formatDate(format: DateFormatter, date: Date): String = format.formatDate(date, null)
}
