/*
 * Handles the clicks of an order card for OrderListAdapter: kind 0 passes the card view to the
 * optional onHeaderClick, and any other kind passes the row's order to onItemClick with a null
 * action.
 */
package app.order.adapter

import android.view.View

// kind 0: header action click, otherwise: whole card click
class ClickHandler(
    val owner: OrderListAdapter,
    val holder: OrderCardHolder,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> owner.onHeaderClick?.invoke(holder.itemView)
            else -> {
                // getOrNull absorbs a stale or NO_POSITION (-1) index, and the return below drops
                // the click when the row is missing or is not an OrderItem.
                val row = owner.rows.getOrNull(holder.absoluteAdapterPosition)
                owner.onItemClick(
                    ((row as? OrderItem))?.order ?: return,
                    null
                )
            }
        }
    }
}
