package app.calendar

import java.util.Calendar

/** Calendar helpers. */
object CalendarUtils {

    /** The ISO day of the week of [calendar]: Monday is 1 and Sunday is 7. */
    @JvmStatic
    fun dayOfWeek(calendar: Calendar): Int {
        val day = calendar.get(Calendar.DAY_OF_WEEK)
        return if (day == Calendar.SUNDAY) 7 else day - 1
    }

    @JvmStatic
    fun getDayOfWeek(calendar: Calendar): Int = dayOfWeek(calendar)
}
