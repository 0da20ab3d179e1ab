/*
 * Pairs start and end integers with a text handed to NamedBase.
 */
package app.data.error

class RangeLabel(text: String, val start: Int, val end: Int) : NamedBase(text)
