/*
 * Holds an IconTextRowBinding and sends taps on its row layout to a ClickForwarder of type 0 for
 * the given adapter.
 */
package app.order.adapter

import androidx.recyclerview.widget.RecyclerView
import app.nav.IconTextRowBinding
import app.ui.adapters.MixedItemAdapter

class BindingHolder(
    adapter: MixedItemAdapter?,
    binding: IconTextRowBinding
):  RecyclerView.ViewHolder(binding.rowLayout) {
    @JvmField val binding = binding
    init { binding.rowLayout.setOnClickListener(ClickForwarder(adapter, 0)) }
}
