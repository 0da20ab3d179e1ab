/*
 * Holds the views of one row shown by ProductListAdapter, looking each one up by id a single time
 * when the holder is built, so that binding code can set text and visibility on them directly.
 * Clicks on the row's list_element_click area go to a ClickDispatcher built from the code 19, the
 * owning adapter and this holder.
 */
package app.order.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.click.ClickDispatcher
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class GridItemHolder(
    owner: ProductListAdapter,
    view: View
) : RecyclerView.ViewHolder(view) {

    val primaryLabelText: FontableTextView = itemView.findViewById(R.id.row_1_primary)
    val secondaryLabelText: FontableTextView = itemView.findViewById(R.id.row_1_secondary)
    val titleText: FontableTextView = itemView.findViewById(R.id.title)
    val arrowView: View = itemView.findViewById(R.id.arrow)
    val descriptionText: FontableTextView = itemView.findViewById(R.id.description)
    val separatorView: View = itemView.findViewById(R.id.separator)
    val valueText: FontableTextView = itemView.findViewById(R.id.value)
    val separatorTwoView: View = itemView.findViewById(R.id.separator2)
    val captionText: FontableTextView = itemView.findViewById(R.id.caption)
    val dividerView: View = itemView.findViewById(R.id.divider)
    val hintText: FontableTextView = itemView.findViewById(R.id.hint)
    val footerText: FontableTextView = itemView.findViewById(R.id.footer)
    val rootClickView: View = itemView.findViewById(R.id.list_element_click)
    val chevronView: View = itemView.findViewById(R.id.chevron)
    val bottomSpacerView: View = itemView.findViewById(R.id.bottom_spacer)
    val bottomDividerView: View = itemView.findViewById(R.id.bottom_divider)
    val badgeText: FontableTextView = itemView.findViewById(R.id.badge)
    val secondBadgeText: FontableTextView = itemView.findViewById(R.id.badge2)
    val statusText: TextView = itemView.findViewById(R.id.status)

    init {
        // The listener is attached once per holder rather than on every bind. It therefore stays
        // in place when the holder is recycled for another position, and the dispatcher receives
        // the holder object rather than a fixed position.
        rootClickView.setOnClickListener(ClickDispatcher(19, owner, this))
    }
}
