package app.helpers

import app.lorvodex.FilterTimeRange
import app.model.DateSelection
import java.util.Calendar

/**
 * Small helpers shared by screens: the pre-order date filter and the server time offset.
 */
object ActivityHelper {

    /** The first duration the filter offers, in minutes. */
    private const val DEFAULT_DURATION_MINUTES = 30

    /** A filter starting now and spanning the first duration, with both options off. */
    @JvmStatic
    fun defaultDateSelection(): DateSelection =
        DateSelection(Calendar.getInstance(), DEFAULT_DURATION_MINUTES, false, false)

    /**
     * The window a filter covers: from its start time to [minutes] later. [reload] is handed to
     * the loader unchanged.
     */
    @JvmStatic
    internal fun timeRange(selection: DateSelection, minutes: Int, reload: Boolean): FilterTimeRange {
        val from = selection.date.clone() as Calendar
        val to = selection.date.clone() as Calendar
        to.add(Calendar.MINUTE, minutes)
        return FilterTimeRange(from, to, reload)
    }

    /**
     * How far the server clock is ahead of the device clock, from one time request: the four
     * stamps are the request sent (0), received by the server (1), answered by the server (2) and
     * the answer received (3).
     */
    @JvmStatic
    fun computeOffset(ntpResult: LongArray): Long =
        ((ntpResult[1] - ntpResult[0]) + (ntpResult[2] - ntpResult[3])) / 2
}
