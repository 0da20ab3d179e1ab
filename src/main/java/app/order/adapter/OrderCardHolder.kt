/*
 * Holds an order card and routes its clicks to OrderListAdapter. A tap on the amount view uses
 * ClickHandler kind 0, the header callback, and a tap on the card uses kind 1, which sends the
 * order with a null action. onAction sends the order together with the chosen OrderAction.
 */
package app.order.adapter

import com.google.android.material.card.MaterialCardView
import androidx.recyclerview.widget.RecyclerView
import app.camera.ButtonsBinding
import app.util4.OrderAction
import app.util4.OrderActionListener

class OrderCardHolder(
    val adapter: OrderListAdapter,
    val binding: ButtonsBinding
) : RecyclerView.ViewHolder(binding.root as MaterialCardView),
    OrderActionListener {
    init {
        binding.viewContent.amountView.setOnClickListener(
            ClickHandler(
                adapter,
                this,
                0
            )
        )

        binding.root.setOnClickListener(
            ClickHandler(
                adapter,
                this,
                1
            )
        )
    }

    override fun onAction(action: OrderAction) {
        // The row is looked up by its current position at the time of the click, so a row that was
        // removed or is not an OrderItem gives no callback.
        val orderItem: OrderItem? = adapter.rows.getOrNull(this.getAbsoluteAdapterPosition()) as? OrderItem
        adapter.onItemClick(
            orderItem?.order ?: return,
            action
        )
    }
}
