/*
 * Holds a group card and attaches ItemClickHandler with the adapter and this holder to its
 * subtitle (code 0) and title (code 1). A root that is not a CardView throws on construction.
 */
package app.taxi.settings

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.bindings.ActivityNewMotivationBinding
import ru.seltetia.android.pult.ui.view.FontableTextView

class CardViewHolder(val adapter: ItemsAdapter, val binding: ActivityNewMotivationBinding) :
    RecyclerView.ViewHolder(binding.root as CardView) {

    init {
        (binding.subtitleView as FontableTextView).setOnClickListener(ItemClickHandler(adapter, this, 0))
        (binding.titleView as FontableTextView).setOnClickListener(ItemClickHandler(adapter, this, 1))
    }
}
