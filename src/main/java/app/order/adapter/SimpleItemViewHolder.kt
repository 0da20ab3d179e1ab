/*
 * Holds a linear-layout row for MixedItemAdapter and makes a ClickDispatcher, built with code 9,
 * the adapter and this holder, the click listener of the whole row.
 */
package app.order.adapter

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapters.MixedItemAdapter
import app.ui.click.ClickDispatcher
import app.di2.QrPayUtils

class SimpleItemViewHolder(
    adapter: MixedItemAdapter,
    val binding: QrPayUtils
) : RecyclerView.ViewHolder(binding.root as LinearLayout) {
    init {
        itemView.setOnClickListener(
            ClickDispatcher(
                9,
                adapter,
                this
            )
        )
    }
}
