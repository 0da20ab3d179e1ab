/*
 * Wires a date-input row: clicks on the edit text and on the end icon both reach
 * ItemClickListener, which calls the adapter's onTakeDate.
 */
package app.form2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout

class InputViewHolder(adapter: FormAdapter, view: View) : RecyclerView.ViewHolder(view) {

    val inputLayout: TextInputLayout? = itemView as? TextInputLayout

    init {
        inputLayout?.editText?.setOnClickListener(ItemClickListener(adapter, this, 0))
        inputLayout?.setEndIconOnClickListener(ItemClickListener(adapter, this, 1))
    }
}
