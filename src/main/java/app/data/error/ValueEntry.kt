/*
 * Holds a value and a count, passing the date up to DateBase.
 */
package app.data.error

import java.util.Calendar

class ValueEntry(
	val value: Double,
	val count: Int,
	date: Calendar
) : DateBase(date)
