/*
 * The holder's root is the binding's CardView, and taps on statusView go to a ClickDispatcher with
 * code 15, the adapter and this holder. The casts throw if the root is not a CardView or
 * statusView is not a FontableTextView.
 */
package app.order.adapter

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.nav.ActivityBinding
import app.ui.click.ClickDispatcher
import app.rating.history.MultiViewAdapter
import ru.seltetia.android.pult.ui.view.FontableTextView

class CardHolder(
    @JvmField val adapter: MultiViewAdapter?,
    binding: ActivityBinding
):  RecyclerView.ViewHolder(binding.root as CardView) {
    @JvmField val binding = binding
    init {
        (binding.statusView as FontableTextView).setOnClickListener(ClickDispatcher(15, adapter, this))
    }
}
