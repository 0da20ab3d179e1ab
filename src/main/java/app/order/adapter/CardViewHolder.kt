/*
 * Binds a card row for PultAdapter, sending taps on the info icon and on the action button to
 * ActionClickListener.
 */
package app.order.adapter

import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.picker.PultAdapter
import app.address.ActivityFindAddressBinding
import tgf.pult.design.view.PultButton

class CardViewHolder(
    owner: PultAdapter,
    val binding: ActivityFindAddressBinding
) : RecyclerView.ViewHolder((binding.root as CardView)) {

    /**
     * Type 0 routes the icon tap to owner.source and type 1 routes the button tap to
     * owner.filtered.
     */
    init {
        (binding.infoIcon as ImageView).setOnClickListener(ActionClickListener(owner, this, 0))
        (binding.actionButton as PultButton).setOnClickListener(
            ActionClickListener(
                owner,
                this,
                1
            )
        )
    }

}
