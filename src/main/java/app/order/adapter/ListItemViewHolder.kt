/*
 * Wraps a row whose binding root must be a LinearLayout, otherwise the cast fails. Row clicks go
 * to a ClickDispatcher built with code 17, the adapter and this holder.
 */
package app.order.adapter

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.di2.QrPayUtils
import app.rating.history.MultiViewAdapter
import app.ui.click.ClickDispatcher

class ListItemViewHolder(val adapter: MultiViewAdapter, val binding: QrPayUtils) :
    RecyclerView.ViewHolder(binding.root as LinearLayout) {

    init {
        itemView.setOnClickListener(
            ClickDispatcher(
                17,
                adapter,
                this
            )
        )
    }
}
