package app.parsing

/** Reads the comma-separated lists the server sends in one string field. */
object ListParser {
    /** The trimmed entries of [text] in order, blanks dropped; an empty text gives an empty list. */
    fun parse(text: String): ArrayList<String> =
        text.split(',').map { it.trim() }.filterTo(ArrayList()) { it.isNotEmpty() }
}
