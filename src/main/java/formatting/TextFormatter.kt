package formatting

/** Prepares a text that came from the server for showing: no text gives an empty one. */
object TextFormatter {

    /** [text] without its surrounding blanks; null becomes "". */
    @JvmStatic
    fun format(text: String?): String = text?.trim() ?: ""
}
