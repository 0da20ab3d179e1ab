// Stand-in for the clear-text end icon of a Material text field, which the Material library keeps
// internal: it holds the field's input and shows the icon only while there is text to clear.
package J4

import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

class d_2(private val layout: TextInputLayout) {

    /** The field's input, null until the layout has one. */
    @JvmField
    var i: EditText? = layout.editText

    /** Shows the clear icon while the input holds text, and hides it otherwise. */
    fun p() {
        layout.isEndIconVisible = !i?.text.isNullOrEmpty()
    }
}
