/*
 * Holds an hour, a minute and a date, with no base class.
 */
package app.data.error

import java.util.Calendar

class TimeSlot(val hour: Int, val minute: Int, val date: Calendar)
