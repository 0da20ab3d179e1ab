/*
 * Turns taps on an order card into OrderAdapter callbacks: type 0 opens the card, 1 pays with
 * LIFEPAY, any other type pays with TAP2GO.
 */
package app.order.adapter

import android.view.View
import app.util4.PaymentMethod

class ButtonClickListener(
    val owner: OrderAdapter,
    val holder: CardItemViewHolder,
    val actionType: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (actionType) {
            0 -> owner.onClick.invoke(holder.itemView)
            1 -> owner.onPayClick.invoke(holder.itemView, PaymentMethod.LIFEPAY)
            else -> owner.onPayClick.invoke(holder.itemView, PaymentMethod.TAP2GO)
        }
    }

}
