/*
 * Forwards a click in a card row to a callback taken from the PultAdapter, handing over the row's
 * item view.
 */
package app.order.adapter

import android.view.View
import app.picker.PultAdapter
import app.ui.callbacks.FuelCardClickHandler
import app.ui.callbacks.FuelCardsClickListener

class ActionClickListener(
    val owner: PultAdapter,
    val holder: CardViewHolder,
    val actionType: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Type 0 uses owner.source and any other value uses owner.filtered; each cast throws if
        // the field holds another type.
        when (actionType) {
            0 -> {
                val holder1 = holder.itemView
                (owner.source as FuelCardClickHandler).invoke(holder1)
            }
            else -> {
                val holder2 = holder.itemView
                (owner.filtered as FuelCardsClickListener).invoke(holder2)
            }
        }
    }
}
