/*
 * Wires a dropdown row: focus loss goes to FocusChangeListener (action 0), typed text goes to
 * FormTextWatcher's dropdown branch, and item selection uses HideKeyboardSelectionListener.
 */
package app.form2

import android.view.View
import android.widget.AutoCompleteTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout

class DropdownViewHolder(adapter: FormAdapter, view: View) : RecyclerView.ViewHolder(view) {

    val inputLayout = itemView as? TextInputLayout
    /**
     * Null when the row is not a TextInputLayout or its edit text is not an AutoCompleteTextView;
     * then no selection listener is set.
     */
    val autoCompleteView = inputLayout?.editText as? AutoCompleteTextView

    init {
        inputLayout?.editText?.onFocusChangeListener = FocusChangeListener(adapter, this, 0)
        inputLayout?.editText?.addTextChangedListener(FormTextWatcher(adapter,this))
        autoCompleteView?.onItemSelectedListener = HideKeyboardSelectionListener()
    }


}
