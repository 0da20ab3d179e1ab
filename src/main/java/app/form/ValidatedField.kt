/*
 * Text input whose error check is delegated to an optional validator, with input flags, charset
 * rules and length kept for the view.
 */
package app.form

import app.startup.AndroidUtils

open class ValidatedField(
    f: FieldType,
    label: String,
    hint: String?,
    inputType: Int,
    val validator: AndroidUtils?,
    val maxLength : Int = -1, charsets: Array<CharsetRule>? = null,
    isRequired: Boolean = true
) : FormField(f, isRequired) {
    // The caller's label is shown as the input's hint, and its hint as the helper text.
    val hint: String = label
    val helperText: String? = hint
    val flags: Int = inputType
    val options: Array<CharsetRule>? = charsets

    var text: String? = null
    var dirty2: Boolean = false
    override fun getError(): String? {
        // Optional fields with empty text pass, while required empty text still goes to the
        // validator.
        if (!required && text.isNullOrEmpty()) return null
        // The result pair's first value marks success and its second carries the message. A
        // missing validator means no error.
        val checkResult = validator?.run { resolveKey(text) }
        if (checkResult?.first == false) return checkResult.second
        return null
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ValidatedField) return false
        // Flags, charset rules and maximum length are not part of equality.
        return (type == other.type) && hint == other.hint && helperText == other.helperText && text == other.text
    }
}
