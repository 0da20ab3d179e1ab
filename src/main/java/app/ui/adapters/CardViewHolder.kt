/*
 * Wraps a row whose root is a MaterialCardView, and on creation gives that card a ClickDispatcher
 * built from code 2, the adapter and this holder.
 */
package app.ui.adapters

import androidx.recyclerview.widget.RecyclerView
import app.camera.BooleanPreferenceDelegate
import app.ui.click.ClickDispatcher
import com.google.android.material.card.MaterialCardView

class CardViewHolder(adapter: MixedItemAdapter, val binding: BooleanPreferenceDelegate) :
    RecyclerView.ViewHolder(binding.rootView as MaterialCardView) {
    init {
        (binding.rootView as MaterialCardView).setOnClickListener(ClickDispatcher(2, adapter, this))
    }
}
