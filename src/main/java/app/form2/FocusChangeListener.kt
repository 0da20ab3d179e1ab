/*
 * On focus loss, marks the form item at the holder's position as touched and shows that item's
 * current error on the row. Action 0 handles DropdownViewHolder rows with SelectField items
 * (setting ready). Any other action handles TextFieldViewHolder rows with ValidatedField items
 * (setting dirty).
 */
package app.form2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.form.SelectField
import app.form.ValidatedField

class FocusChangeListener(private val adapter: FormAdapter, private val holder: RecyclerView.ViewHolder, private val action: Int) :
    View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (action) {
            0 -> holder.let {holder1 ->
                holder1 as DropdownViewHolder
                if (!hasFocus) {
                    // getOrNull gives null for NO_POSITION (-1) or an out-of-range index, so an
                    // unbound row changes nothing.
                    val itemFocus= adapter.items?.getOrNull(holder1.absoluteAdapterPosition) as? SelectField
                    itemFocus?.ready=true
                    val errorF=itemFocus?.getError()
                    // The error is assigned only when it differs, so an unchanged message is not
                    // set again.
                    if (errorF != holder1.inputLayout?.error) {
                        holder1.inputLayout?.error=errorF
                    }

                }
            }
            else -> holder.let { holder1 ->
                holder1 as TextFieldViewHolder
                if (!hasFocus) {
                    val itemFocus= adapter.items?.getOrNull(holder1.absoluteAdapterPosition) as? ValidatedField
                    itemFocus?.dirty=true
                    val errorF=itemFocus?.getError()
                    if (errorF != holder1.inputLayout?.error) {
                        holder1.inputLayout?.error=errorF
                    }
                }
            }
        }

    }
}
