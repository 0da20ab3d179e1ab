/*
 * Holds one partner row's binding and its adapter, and routes row clicks to a ClickDispatcher
 * built with that adapter and mode 27.
 */
package app.ui.callbacks

import androidx.recyclerview.widget.RecyclerView
import app.balance.ClickDispatcher
import app.camera.CardHolderBinding

class PartnerViewHolder(val adapter: PartnerAdapter, val binding: CardHolderBinding) :
    RecyclerView.ViewHolder(binding.root) {
    init {
        binding.root.setOnClickListener(ClickDispatcher(adapter, 27))
    }
}
