package app.order.adapter

import androidx.recyclerview.widget.RecyclerView
import app.nav.IconTextRowBinding

class ClickableHolder(
    listener: SelectableItemAdapter?,
    binding: IconTextRowBinding
):  RecyclerView.ViewHolder(binding.rowLayout) {
    @JvmField val owner = listener
    @JvmField val binding = binding
    /**
     * Row clicks go to DispatchClickListener action 2 with the owning adapter.
     */
    init { binding.rowLayout.setOnClickListener(DispatchClickListener(listener, 2)) }
}
