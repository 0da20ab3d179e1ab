/*
 * Shared base for form inputs: type, required flag, editable state, error check.
 */
package app.form

abstract class FormField(val type: FieldType, val required: Boolean) {
    var value: String? = null
    var enabled: Boolean = true
    var dirty: Boolean = false

    abstract fun getError(): String?
}
