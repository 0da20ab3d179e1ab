// Stand-in for the password-toggle end icon of a Material text field, which the Material library
// keeps internal: it holds the field's input and marks the icon while the password shows in plain
// text.
package J4

import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

class w_2(private val layout: TextInputLayout) {

    /** The field's input, null until the layout has one. */
    @JvmField
    var f: EditText? = layout.editText

    /** The icon is marked active while the input is not masked. */
    fun p() {
        layout.setEndIconActivated(f?.transformationMethod !is PasswordTransformationMethod)
    }
}
