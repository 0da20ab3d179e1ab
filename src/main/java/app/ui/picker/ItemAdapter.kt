/*
 * Feeds the popup's current options to its grid and uses the popup's expanded flag to decide how
 * every row looks, so a notifyDataSetChanged after toggling restyles all rows.
 */
package app.ui.picker

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.android.pult.R

/**
 * adapter for the items of PickerPopup
 */
class ItemAdapter (val provider: PickerPopup) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	override fun getItemCount(): Int {
		return provider.items?.options?.size?:0
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val h = holder as ItemViewHolder
		val option = provider.items?.options?.getOrNull(position)
		//icon and text of the item
		h.icon.setImageResource(option?.option?.iconRes ?: 0)
		h.label.setText(option?.option?.titleRes ?: 0)
		// The badge shows only for an option flagged expanded while the popup itself is collapsed.
		// A missing option or an expanded popup hides it.
		if (option == null || !option.expanded || provider.expanded) {
			h.badge.hideBadge()
		} else {
			h.badge.setBadgeText(null)
		}
		h.selectButton.visibility = if (provider.expanded) View.VISIBLE else View.GONE
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val v = provider.inflater.inflate(R.layout.item_kateg, parent, false)
		return ItemViewHolder(this, v)
	}
}
