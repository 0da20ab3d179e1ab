/*
 * Converts a string to a Byte, or null outside -128..127 or non-numeric.
 */
package app.settings4

object ByteOrNullParser2 : (String) -> Byte? {
    override fun invoke(s: String): Byte? = s.toByteOrNull()
}
