/*
 * Non-input heading row in a form: never required, never reports an error, and compares equal only
 * by its text.
 */
package app.form

class CategoryField(label: String) : FormField(FieldType.CATEGORY, false) {
    val text: String = label

    override fun getError(): String? = null

    override fun equals(other: Any?): Boolean {
        return other is CategoryField?&&other?.text == text
    }

    override fun hashCode(): Int {
        // Hashing by text alone matches equals, which also compares only text.
        return text.hashCode()
    }

    override fun toString(): String {
        return "FieldCategory(text=$text)"
    }
}
