/*
 * WeekInfo holds a week number, a year number and a Calendar date.
 */
package app.coroutines3

import java.util.Calendar

class WeekInfo(val weekNumber: Int, val yearNumber: Int, val current_week_date: Calendar)
