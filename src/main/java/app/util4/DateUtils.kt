package app.util4

import app.di.DriverUtils
import java.util.Calendar

/**
 * Classifies dates against the current day in the city's time zone, with the clock the rest of
 * the app trusts (network time when it is known).
 */
object DateUtils {

    /** Whether [date] is today, tomorrow, yesterday or another day. */
    @JvmStatic
    fun getDateKind(date: Calendar): DateKind {
        val today = DriverUtils.getLocalCalendar()
        val day = Calendar.getInstance(today.timeZone)
        day.timeInMillis = date.timeInMillis
        val dayDiff = dayNumber(day) - dayNumber(today)
        return when (dayDiff) {
            0L -> DateKind.TODAY
            1L -> DateKind.TOMORROW
            -1L -> DateKind.YESTERDAY
            else -> DateKind.OTHER
        }
    }

    @JvmStatic
    fun kindOf(date: Calendar): DateKind = getDateKind(date)

    @JvmStatic
    fun dateKindOf(date: Calendar): DateKind = getDateKind(date)

    @JvmStatic
    fun relativeDay(date: Calendar): DateKind = getDateKind(date)

    @JvmStatic
    fun getRelativeDay(date: Calendar): DateKind = getDateKind(date)

    @JvmStatic
    fun getDayType(date: Calendar): DateKind = getDateKind(date)

    @JvmStatic
    fun getServerTimeSpecialDate(date: Calendar): DateKind = getDateKind(date)

    /** A calendar in the default zone set to [millis]. */
    @JvmStatic
    fun toCalendar(millis: Long): Calendar {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        return calendar
    }

    /** Days since the epoch of the calendar's local date. */
    private fun dayNumber(calendar: Calendar): Long {
        val offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)
        return Math.floorDiv(calendar.timeInMillis + offset, 86_400_000L)
    }
}
