package dates

import app.utils.AppUtils
import java.util.Calendar

/** A new calendar at the same instant, in the default time zone and locale. */
fun Calendar.copyCalendar(): Calendar = AppUtils.copyCalendar(this)
