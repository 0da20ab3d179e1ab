/*
 * Photo input that counts as filled only by its text, not its bitmap.
 */
package app.form

import android.graphics.Bitmap
import ru.seltetia.android.pult.R

class ImageField(
    dataHolder: FormModel,
    f: FieldType,
    label: String,
    hint: String,
    required: Boolean = true
) : FormField(f, required) {
    val host: FormModel = dataHolder
    // The caller's label is shown as the input's hint, and its hint as the helper text.
    val hint: String = label
    val helperText: String = hint

    var bitmap: Bitmap? = null
    var text: String? = null

    override fun getError(): String? {
        // A bitmap without text still fails when required.
        if (required && text.isNullOrEmpty()) {
            return host.context.getString(R.string.error_photo_not_set)
        }
        return null
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ImageField) return false
        // The bitmap is left out of equality.
        return type == other.type && (hint == other.hint) && (helperText == other.helperText) && (text == other.text)
    }
}
