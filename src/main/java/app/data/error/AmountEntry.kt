/*
 * Holds an amount and a note, passing its date up to DateBase.
 */
package app.data.error

import java.util.Calendar

class AmountEntry(
	val amount: Double,
	val note: String,
	date: Calendar
) : DateBase(date)
