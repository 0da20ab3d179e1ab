package app.ui.picker

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * OnClickListener for the PickerPopup toggle button and its items
 */
class PickerClickListener : View.OnClickListener {

	private val prateg: PickerPopup
	// 0 - toggle button of the popup
	// other - an item of the list
	private val mode: Int

	constructor(prateg: PickerPopup, mode: Int) {
		this.prateg = prateg
		this.mode = mode

	}

	override fun onClick(v: View) {
		when (mode) {
			0 -> {
				// Collapsing out of expanded mode commits the search text first, before the flag
				// is flipped.
				if (prateg.expanded) prateg.commitSearch()
				prateg.setExpanded(!prateg.expanded)
			}
			else -> {
				// Items are picked only outside expanded mode; the popup is dismissed in either
				// case, even when no option matches.
				if (!prateg.expanded) {
					val index = if (prateg.list != null) (v.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1
					if (index >= 0) {
						val getKategorieOption = prateg.items?.options?.getOrNull(index)
						if (getKategorieOption != null) {
							prateg.onItemClick.invoke(getKategorieOption.option)
						}
					}
				}
				prateg.popup.dismiss()
			}
		}
	}
}
