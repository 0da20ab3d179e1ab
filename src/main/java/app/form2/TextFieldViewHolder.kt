/*
 * Base row for text fields: focus loss goes to FocusChangeListener, and text changes go to
 * FormTextWatcher, which reshapes input using the mutable settings below.
 */
package app.form2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.android.pult.R

open class TextFieldViewHolder(adapter: FormAdapter, view: View) : RecyclerView.ViewHolder(view) {

    val inputLayout = itemView.findViewById<TextInputLayout>(R.id.textInput)

    /**
     * Set by FormTextWatcher just before it rewrites the text, so the next change callback is
     * skipped.
     */
    var suppressChange: Boolean = false
    var maxLength: Int = 0
    var uppercase: Boolean = false
    var lettersOnly: Boolean = false
    var alphanumericOnly: Boolean = false

    init {
        inputLayout?.editText?.onFocusChangeListener = FocusChangeListener(adapter, this, 1)
        inputLayout?.editText?.addTextChangedListener(FormTextWatcher(this, adapter))
    }
}
