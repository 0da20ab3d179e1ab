/*
 * Parses text to a Byte, giving null for non-numeric or out-of-range input.
 */
package app.settings4

object ByteOrNullParser : (String) -> Byte? {
    override fun invoke(s: String): Byte? = s.toByteOrNull()
}
