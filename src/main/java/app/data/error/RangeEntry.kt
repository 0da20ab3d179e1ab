/*
 * Holds a low and a high value, passing the date to DateBase.
 */
package app.data.error

import java.util.Calendar

class RangeEntry(
	val low: Double,
	val high: Double,
	date: Calendar
) : DateBase(date)
