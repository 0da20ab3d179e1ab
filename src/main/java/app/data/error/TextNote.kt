/*
 * Keeps a text and passes its optional label up to TitledBase.
 */
package app.data.error

class TextNote(
	val text: String,
	label: String?
) : TitledBase(label)
