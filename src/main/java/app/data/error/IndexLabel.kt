/*
 * Pairs an index with a text that is handed to NamedBase.
 */
package app.data.error

class IndexLabel(text: String, val index: Int) : NamedBase(text)
