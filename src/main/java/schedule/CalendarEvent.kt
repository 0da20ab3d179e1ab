/*
 * Form field built from a name, calendar, index and all-day flag, with an added priority.
 */
package schedule

import java.util.Calendar

class CalendarEvent(
    name: String, calendar: Calendar, index: Int, isAllDay: Boolean, val priority: Int
) : FormField(name, calendar, index, isAllDay)
