/*
 * Adds a checkbox to the text-field row; its clicks go to a ClickDispatcher with code 23, the
 * adapter and this holder.
 */
package app.form2

import android.view.View
import android.widget.CheckBox
import app.ui.click.ClickDispatcher
import ru.seltetia.android.pult.R

class CheckBoxViewHolder(adapter: FormAdapter, view: View) : TextFieldViewHolder(adapter, view) {

    val checkBox = itemView.findViewById<CheckBox>(R.id.checkBox)

    init {
        checkBox?.setOnClickListener(ClickDispatcher(23, adapter, this))
    }

}
