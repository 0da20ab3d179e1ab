/*
 * Looks up one grid row's views once and attaches its two listeners: the delete button removes the
 * row's option, and a tap on the row picks it.
 */
package app.ui.picker

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.BadgeView
import ru.seltetia.android.pult.ui.view.FontableTextView

class ItemViewHolder : RecyclerView.ViewHolder {
	val icon: ImageView
	val label: FontableTextView
	val badge: BadgeView
	val selectButton: View

	constructor(adapter: ItemAdapter, view: View) : super(view) {
		// Each !! throws if item_kateg lacks the id, so the layout must keep all four views.
		icon = itemView.findViewById<ImageView>(R.id.icon)!!
		label = itemView.findViewById<FontableTextView>(R.id.label)!!
		badge = itemView.findViewById<BadgeView>(R.id.hint)!!
		selectButton = itemView.findViewById<View>(R.id.delete)!!
		val provider = adapter.provider
		//removes this item from the list
		selectButton.setOnClickListener(ActionClickListener(provider , this,adapter, 0))
		//picks this item
		itemView.setOnClickListener(PickerClickListener(provider, 1))
	}
}
