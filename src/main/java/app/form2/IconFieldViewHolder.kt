/*
 * Wires an icon-field row: the dropdown toggle, the edit text and the end icon each get an
 * IconFieldClickListener (actions 0, 1 and 2). Each of these calls onTakePhone, and any view
 * missing by id is skipped.
 */
package app.form2

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.android.pult.R

class IconFieldViewHolder(adapter: FormAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val inputLayout = itemView.findViewById<TextInputLayout>(R.id.textInput)
    val dropdownToggle = itemView.findViewById<View>(R.id.dropdownToggle)
    val endIcon = itemView.findViewById<ImageView>(R.id.dropdownIcon)

    init {
        dropdownToggle?.setOnClickListener(IconFieldClickListener(adapter, this, 0))
        inputLayout?.editText?.setOnClickListener(IconFieldClickListener(adapter, this, 1))
        inputLayout?.setEndIconOnClickListener(IconFieldClickListener(adapter, this, 2))
    }
}
