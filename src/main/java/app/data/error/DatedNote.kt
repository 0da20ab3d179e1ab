/*
 * Keeps a date and passes its optional text up to TitledBase.
 */
package app.data.error

import java.util.Calendar

class DatedNote(
	val date: Calendar,
	text: String?
) : TitledBase(text)
