package errors

import app.common2.ErrorInfo
import ru.seltetia.android.pult.R

/**
 * Builds the exceptions thrown where a collection holds something it never should, and holds the
 * errors shown for a refused action.
 */
object Errors {

    /** A geozone submitted while geozones are switched off for the driver's rating. */
    @JvmField
    val EDITING_BLOCKED = ErrorInfo(R.string.error_geozone_editing_blocked)

    /** For an iterator expected to be empty: names the element it still yields. */
    @JvmStatic
    fun unexpectedElement(iterator: Iterator<*>): IllegalStateException =
        IllegalStateException("Unexpected element: ${iterator.next()}")
}
