/*
 * Long parser that gives null instead of throwing when the text is invalid.
 */
package app.settings4

object LongOrNullParser2 : (String) -> Long? {
    override fun invoke(s: String): Long? = s.toLongOrNull()
}
