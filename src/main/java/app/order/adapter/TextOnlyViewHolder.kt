package app.order.adapter

import androidx.recyclerview.widget.RecyclerView
import app.nav.TextOnlyBinding

/**
 * Holder whose root view is the binding's textView.
 */
class TextOnlyViewHolder(
    @JvmField val binding: TextOnlyBinding
) : RecyclerView.ViewHolder(binding.textView)
