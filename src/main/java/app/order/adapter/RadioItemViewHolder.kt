/*
 * Holds a radio button and title for one row and sends every row click to a ViewActionListener
 * built with the owning SelectionAdapter and code 28.
 */
package app.order.adapter

import android.view.View
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import app.picker.SelectionAdapter
import app.ui.callbacks.ViewActionListener
import ru.seltetia.android.pult.ui.view.FontableTextView

class RadioItemViewHolder(owner: SelectionAdapter, rootView: View) : RecyclerView.ViewHolder(rootView) {

    val radioButton: RadioButton = itemView.findViewById(2131362992)
    val titleView: FontableTextView = itemView.findViewById(2131363339)

    init {
        itemView.setOnClickListener(ViewActionListener(owner, 28))
    }
}
