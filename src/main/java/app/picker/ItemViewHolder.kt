package app.picker

import androidx.recyclerview.widget.RecyclerView
import app.balance.ClickDispatcher
import app.camera.CardHolderBinding

/**
 * Checkable row of [PultAdapter] in mode 0: a check box and its label.
 */
class ItemViewHolder(val adapter: PultAdapter, val binding: CardHolderBinding) :
    RecyclerView.ViewHolder(binding.root) {

    init {
        // A click on the row flips the item's index in the adapter's set of checked rows.
        binding.root.setOnClickListener(ClickDispatcher(adapter, 2))
    }
}
