/*
 * Holds one option row's name text and checkbox, either of which may be missing from the layout.
 * Clicks anywhere on the row go to a ClickDispatcher built with the adapter and 7.
 */
package app.ui.options

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.balance.ClickDispatcher
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class OptionViewHolder(
    adapter: OptionsAdapter,
    view: View
) : RecyclerView.ViewHolder(view) {

    val title: FontableTextView? = view.findViewById(R.id.option_name)
    val checkBox: CheckBox? = view.findViewById(R.id.option_check)

    init {
        view.setOnClickListener(ClickDispatcher(adapter, 7))
    }
}
