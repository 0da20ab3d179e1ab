/*
 * Looks up a row's title and subtitle once and sends every row click to a ViewActionListener built
 * with the owning SelectionAdapter and code 22. Both views are non-null, so a layout missing
 * either id fails at construction.
 */
package app.order.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.picker.SelectionAdapter
import app.ui.callbacks.ViewActionListener
import ru.seltetia.android.pult.ui.view.FontableTextView

class TitleSubtitleViewHolder(owner: SelectionAdapter, rootView: View) : RecyclerView.ViewHolder(rootView) {

    val titleView: FontableTextView
    val subtitleView: FontableTextView

    init {
        titleView    = itemView.findViewById(2131363493)
        subtitleView = itemView.findViewById(2131363388)

        itemView.setOnClickListener(ViewActionListener(owner, 22))
    }
}
