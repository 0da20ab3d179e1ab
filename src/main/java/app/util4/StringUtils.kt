package app.util4

import java.text.DateFormatSymbols
import java.util.Calendar

object StringUtils {
    /**
     * The short week-day names of the current locale, Monday first, the way the server numbers
     * days: day n (1 = Monday, 7 = Sunday) is at index n - 1.
     */
    @JvmStatic
    fun weekDayNames(): Array<String> {
        val names = DateFormatSymbols.getInstance().shortWeekdays
        return arrayOf(
            names[Calendar.MONDAY], names[Calendar.TUESDAY], names[Calendar.WEDNESDAY], names[Calendar.THURSDAY],
            names[Calendar.FRIDAY], names[Calendar.SATURDAY], names[Calendar.SUNDAY],
        )
    }
}
