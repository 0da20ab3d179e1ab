/*
 * Builds and owns a popup holding a search field, a two-column grid of options and a toggle
 * button, and keeps one expanded flag that switches between picking and editing. Toggling calls
 * commitSearch before collapsing, then setExpanded, which refreshes the toggle icon, the field and
 * every grid row. items must be set before the grid can show anything, since the adapter reads its
 * options from it.
 */
package app.ui.picker

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mainprofile.ActionCallback
import app.mainprofile.MenuItemClickHandler
import app.order.adapter.ChatTextItem
import ru.seltetia.android.pult.R
import app.utils.AppUtils as ViewUtils

class PickerPopup {
	val host: FragmentActivity
	val onEdited: ActionCallback
	val onItemClick: MenuItemClickHandler
	val inflater: LayoutInflater
	val popup: PopupWindow
	val spanCount = 2
	val adapter: ItemAdapter
	val searchField: EditText?
	val list: RecyclerView?
	val toggleButton: ImageView?
	var items: ChatTextItem? = null

	// true while the items can be edited or removed
	@JvmField
	var expanded = false

	constructor( context: FragmentActivity, on_edited: ActionCallback, on_item_click: MenuItemClickHandler) {
		this.host = context
		this.onEdited = on_edited
		this.onItemClick = on_item_click
		inflater = LayoutInflater.from(context)
		adapter = ItemAdapter(this)
		popup = PopupWindow(context)
		popup.contentView = LayoutInflater.from(context).inflate(R.layout.popup_kateg, null)
		popup.isFocusable = true
		popup.setOnDismissListener(DismissListener(this))
		searchField = popup.contentView.findViewById(R.id.searchfield)
		// Disabled to match expanded starting as false; only setExpanded enables it.
		searchField?.isEnabled = false
		list = popup.contentView.findViewById(R.id.list)
		list?.layoutManager = GridLayoutManager(context, spanCount)
		list?.adapter = adapter
		toggleButton = popup.contentView.findViewById(R.id.toggle)
		toggleButton?.setOnClickListener(PickerClickListener(this, 0))
		popup.setBackgroundDrawable(ColorDrawable())
		popup.animationStyle = R.style.CustomState

	}

	fun commitSearch() {
		//finish search option
		val value = searchField?.text?.toString()
		// Empty or missing text leaves items.text unchanged, but onEdited is still called.
		if (!value.isNullOrEmpty()) {
			items?.text = value
		}
		onEdited.invoke()
	}

	fun setExpanded(expanded: Boolean) {
		// expanded is a @JvmField, so assigning it directly skips these view updates; this method
		// is the path that keeps them in step.
		this.expanded = expanded
		toggleButton?.setImageResource(if (expanded) R.drawable.ic_search else R.drawable.ic_done)
		searchField?.isEnabled = this.expanded
		if (this.expanded && searchField != null) {
			ViewUtils.showKeyboard(searchField)
		}
		adapter.notifyDataSetChanged()
	}
}
