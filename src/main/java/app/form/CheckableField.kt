/*
 * Text input paired with a checkbox, built on ValidatedField as required with no length or charset
 * limits.
 */
package app.form

import app.startup.AndroidUtils

class CheckableField(
    f: FieldType,
    checkboxLabel: String,
    label: String,
    hint: String?,
    validator: AndroidUtils
) :
    ValidatedField(
        f, label, hint, 112,
        validator, -1, null, true
    ) {
    val checkableText: String = checkboxLabel

    var checked: Boolean = false

    /**
     * Validation runs only while checked, so an unchecked box never reports an error whatever the
     * text.
     */
    override fun getError(): String?  = if (checked) super.getError() else null

    override fun equals(other: Any?): Boolean {
        if (other !is CheckableField) return false
        // Unlike the base equals, checkbox label and state also count.
        return (type == other.type) && hint == other.hint && helperText == other.helperText && checkableText == other.checkableText && checked == other.checked
    }
}
