/*
 * Row holder for DateItemsAdapter: it finds the icon, checkbox, title, subtitle and time views
 * once, and hooks the row's click and long click to handlers built from the owning adapter and the
 * row view.
 */
package app.order.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.click.ClickDispatcher
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class SelectableItemHolder(owner: DateItemsAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView
    val checkBox: CheckBox
    val titleText: FontableTextView
    val subtitleText: FontableTextView
    val timeText: FontableTextView

    init {
        // The listeners sit on the whole row, and the adapter's non-clickable checkbox lets taps
        // on it pass through to them.
        view.setOnClickListener(ClickDispatcher(14, owner, view))
        view.setOnLongClickListener(LongClickHandler(owner, view, 1))
        icon = view.findViewById(R.id.item_icon)
        checkBox = view.findViewById(R.id.checkbox)
        titleText = view.findViewById(R.id.item_title)
        subtitleText = view.findViewById(R.id.item_desc)
        timeText = view.findViewById(R.id.item_time)
    }
}
