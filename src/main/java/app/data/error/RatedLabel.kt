/*
 * Pairs a float rating with a text that is handed to NamedBase.
 */
package app.data.error

class RatedLabel(text: String, val rating: Float) : NamedBase(text)
