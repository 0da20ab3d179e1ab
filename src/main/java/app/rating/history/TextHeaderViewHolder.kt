/*
 * Holds a text-only row and, on creation, colors its text with a color resource looked up through
 * the adapter's context.
 */
package app.rating.history

import androidx.recyclerview.widget.RecyclerView
import app.nav.TextOnlyBinding
import colors.ColorResolver

class TextHeaderViewHolder(val adapter: MultiViewAdapter, val binding: TextOnlyBinding) : RecyclerView.ViewHolder(binding.textView) {
    init {
        binding.textView.setTextColor(ColorResolver.getColor(adapter.context, 2131099759))
    }
}
