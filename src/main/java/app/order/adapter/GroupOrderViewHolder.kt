/*
 * Holds the views of one group-order row and adjusts the row once, when the holder is built, from
 * the adapter's state at that moment. Under the GROUP_ORDERS_DETAILS filter the left and right
 * padding are dropped, and a non-null filteredItems makes the whole row clickable through a
 * ViewActionListener.
 */
package app.order.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.callbacks.ViewActionListener
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class GroupOrderViewHolder(
    adapter: TransactionAdapter,
    item_view: View
) : RecyclerView.ViewHolder(item_view) {

    val titleView = itemView.findViewById<FontableTextView>(R.id.rightTextView)
    val priceView = itemView.findViewById<FontableTextView>(R.id.priceTextView)
    val statusView = itemView.findViewById<FontableTextView>(2131363530)
    val divider = itemView.findViewById<View>(R.id.divider)

    val detailView = itemView.findViewById<FontableTextView>(R.id.centerTextView)
    val totalView = itemView.findViewById<FontableTextView>(R.id.textPrice)

    init {
        if (adapter.filter == DetailingParams.GROUP_ORDERS_DETAILS) {
            itemView.setPadding(0, itemView.paddingTop, 0, itemView.paddingBottom)
        }

        // This is checked only at construction, so a holder built while filteredItems was null
        // stays without a click listener when it is reused later.
        if (adapter.filteredItems != null) {
            itemView.setOnClickListener(
                ViewActionListener(
                    adapter,
                    20
                )
            )
        }
    }
}
