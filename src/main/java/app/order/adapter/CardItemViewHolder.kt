/*
 * Wires an order card row to three ButtonClickListener instances, one for the whole card and one
 * for each pay button.
 */
package app.order.adapter

import androidx.recyclerview.widget.RecyclerView
import app.balance.BalanceDialogHolder
import com.google.android.material.card.MaterialCardView
import tgf.pult.design.view.PultButton

class CardItemViewHolder(
    val owner: OrderAdapter,
    val binding: BalanceDialogHolder
) : RecyclerView.ViewHolder((binding.root as MaterialCardView)) {

    init {
        // Types 1 and 2 pick LIFEPAY and TAP2GO; the casts throw if the binding views are not
        // PultButton.
        itemView.setOnClickListener(ButtonClickListener(owner, this, 0))
        (binding.dialog as PultButton).setOnClickListener(ButtonClickListener(owner, this, 1))
        (binding.amountView as PultButton).setOnClickListener(ButtonClickListener(owner, this, 2))
    }

}
