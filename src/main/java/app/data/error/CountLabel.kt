/*
 * Pairs a count with a text that is handed to NamedBase.
 */
package app.data.error

class CountLabel(text: String, val count: Int) : NamedBase(text)
