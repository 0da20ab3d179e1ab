/*
 * Holds an icon-and-text row for PultAdapter and makes a ClickDispatcher, built with code 8, the
 * adapter and this holder, the click listener of its whole layout.
 */
package app.order.adapter

import androidx.recyclerview.widget.RecyclerView
import app.nav.IconTextBinding
import app.picker.PultAdapter
import app.ui.click.ClickDispatcher

class ActionViewHolder(
    val owner: PultAdapter,
    val binding: IconTextBinding
) : RecyclerView.ViewHolder(binding.layout) {

    init {
        binding.layout.setOnClickListener(
            ClickDispatcher(
                8,
                owner,
                this
            )
        )
    }
}
