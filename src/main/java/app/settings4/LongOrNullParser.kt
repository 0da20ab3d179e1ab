/*
 * Parses a string to a Long, returning null for invalid or overflowing text.
 */
package app.settings4

object LongOrNullParser : (String) -> Long? {
    override fun invoke(s: String): Long? = s.toLongOrNull()
}
