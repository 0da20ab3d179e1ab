/*
 * Holds the checkbox, title and subtitle of one row and sends every row click to a
 * ViewActionListener built with the owning MultiViewAdapter and code 27.
 */
package app.order.adapter

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.rating.history.MultiViewAdapter
import app.ui.callbacks.ViewActionListener
import ru.seltetia.android.pult.ui.view.FontableTextView

class CheckableItemViewHolder(adapter: MultiViewAdapter, rootView: View) : RecyclerView.ViewHolder(rootView) {

    /**
     * These fields are non-null, so a layout missing any of these ids fails when the holder is
     * built.
     */
    val checkBox: CheckBox = itemView.findViewById(2131362992)
    val titleView: FontableTextView = itemView.findViewById(2131363339)
    val subtitleView: FontableTextView = itemView.findViewById(2131363330)

    init {
        itemView.setOnClickListener(ViewActionListener(adapter, 27))
    }
}
