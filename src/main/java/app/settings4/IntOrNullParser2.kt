/*
 * Converts text to an Int, giving null for non-numeric or overflowing input.
 */
package app.settings4

object IntOrNullParser2 : (String) -> Int? {
    override fun invoke(s: String): Int? = s.toIntOrNull()
}
