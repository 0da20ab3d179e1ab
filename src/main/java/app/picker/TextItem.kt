package app.picker

/**
 * A plain text row of a picker dialog. [kind] is the row kind the screens pass and [checked]
 * whether it starts checked; the dialog shows the row by its text.
 */
class TextItem(val text: String, val kind: Int, val checked: Boolean) {

    override fun toString(): String = text
}
