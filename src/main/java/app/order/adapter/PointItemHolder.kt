/*
 * Wraps a route-point card, whose binding root must be a CardView. Each OrderActionListener holds
 * this holder and reads its position when tapped. A row tap sends action 0, the amountView icon
 * sends action 1 and the contentView icon sends action 2, which clears or removes the point. The
 * pendingTask text also gets a touch listener.
 */
package app.order.adapter

import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.balance.BalanceDialogHolder
import ru.seltetia.android.pult.ui.view.FontableTextView

class PointItemHolder(val adapter: PointsAdapter, val binding: BalanceDialogHolder) :
    RecyclerView.ViewHolder(binding.root as CardView) {

    init {
        itemView.setOnClickListener(OrderActionListener(adapter, this, 0))
        (binding.amountView as ImageView).setOnClickListener(
            OrderActionListener(
                adapter,
                this,
                1
            )
        )
        (binding.contentView as ImageView).setOnClickListener(
            OrderActionListener(
                adapter,
                this,
                2
            )
        )

        (binding.pendingTask as FontableTextView).setOnTouchListener(ru.alneria.sdk.map.e_2(1, adapter, this))
    }

}
