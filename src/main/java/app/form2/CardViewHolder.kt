/*
 * Holds a card row for a MultiTypeAdapter, keeping its binding and adapter, and sends taps on the
 * whole card to a DispatchClickListener with code 5.
 */
package app.form2

import androidx.recyclerview.widget.RecyclerView
import app.camera.CardHolderBinding
import app.order.adapter.DispatchClickListener
import app.order.adapter.MultiTypeAdapter
import com.google.android.material.card.MaterialCardView

/**
 * The binding's root view must be a MaterialCardView, or this cast throws.
 */
class CardViewHolder(adapter: MultiTypeAdapter, binding: CardHolderBinding) : RecyclerView.ViewHolder(binding.rootView as MaterialCardView) {
    val binding = binding

    /** The adapter that made this row. */
    val owner = adapter

    init {
        itemView.setOnClickListener(DispatchClickListener(adapter,5))
    }
}
