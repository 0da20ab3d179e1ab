/*
 * Holds an icon-and-label row; clicks on its root go to ClickDispatcher with code 1, the adapter
 * and this holder.
 */
package app.taxi.settings

import androidx.recyclerview.widget.RecyclerView
import app.nav.IconTextBinding
import app.ui.click.ClickDispatcher

class ItemViewHolder(val adapter: ItemsAdapter, val binding: IconTextBinding) :
    RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener(ClickDispatcher(1, adapter, this))
    }
}
