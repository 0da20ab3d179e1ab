/*
 * Parses a string to an Int, or null when it is not numeric.
 */
package app.settings4

object IntOrNullParser : (String) -> Int? {
    override fun invoke(s: String): Int? = s.toIntOrNull()
}
