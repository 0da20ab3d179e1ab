/*
 * Row holder for an order list. On creation it sets the progress bar maximum to 100, gives the
 * label the adapter's client background, and routes card clicks to a ClickDispatcher built with 3,
 * the adapter and this holder.
 */
package app.orders3

import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.camera.ActivityBarriersBinding
import app.ui.click.ClickDispatcher
import ru.seltetia.android.pult.ui.view.FontableTextView

class PoolOrderViewHolder(val adapter: OrderListAdapter, val binding: ActivityBarriersBinding) : RecyclerView.ViewHolder(binding.root as CardView) {
    init {
        (binding.progressBar as ProgressBar).max = 100
        (binding.label as FontableTextView).background = adapter.clientBackground
        (binding.root as CardView).setOnClickListener(ClickDispatcher(3, adapter, this))
    }
}
