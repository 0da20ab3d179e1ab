package app.mainprofile

import android.graphics.Point
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.order.adapter.ChatTextItem
import app.order.adapter.EnumOptionItem
import app.ui.picker.PickerPopup
import app.order.adapter.ItemInfo

/**
 * Click handler for the profile menu.
 * Mode 0 handles a tap on a menu row (the argument is the row's view);
 * any other mode handles an option picked in the picker popup.
 */
class MenuItemClickHandler(
    val profileFragment: MainProfileFragment,
    val mode: Int    // 0=row tap, otherwise option tap (ItemInfo)
) : Function1<Any?, Unit> {

    /**
     * arg is cast according to mode, so an argument of the wrong type throws ClassCastException.
     */
    override fun invoke(arg: Any?) {
        when (mode) {
            0 -> {
                // Row click: arg is the clicked View
                val view = arg as View
                // The position is only looked up while the view binding exists; without it the
                // value is -1 and the tap is ignored.
                val pos = profileFragment.viewBinding?.let {
                    (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
                } ?: -1
                if (pos < 0) return

                val items = profileFragment.menu_adapter.items
                // A position past the end of the item list is ignored rather than thrown.
                val item = items.getOrNull(pos) ?: return

                when (item) {
                    is ChatTextItem -> {
                        // Show the picker popup with the item's options next to the tapped row
                        val ctx = profileFragment.getActivity()
                        // The popup is created once and kept on the fragment; later taps only
                        // refill and reposition it.
                        if (ctx != null && profileFragment.profileState == null) {
                            profileFragment.profileState = PickerPopup(
                                ctx,
                                ActionCallback(profileFragment, 1),
                                MenuItemClickHandler(profileFragment, 1)
                            )
                        }
                        val picker = profileFragment.profileState ?: return
                        val recycler = picker.list
                        val popupHost = picker.host

                        picker.items = item
                        val popup = picker.popup
                        // Dismissing first lets the same popup be shown again at the new row's
                        // location.
                        if (popup.isShowing) {
                            popup.dismiss()
                        }
                        picker.searchField?.let { it.setText(item.text) }
                        picker.adapter.notifyDataSetChanged()

                        val loc = IntArray(2)
                        view.getLocationOnScreen(loc)
                        val optionCount = item.items.size
                        // With no options nothing is shown, but the picker already holds this item
                        // and its text.
                        if (optionCount <= 0) return

                        val lp = recycler?.layoutParams
                        // Lists longer than two rows of spanCount get one fixed height and shorter
                        // lists the other; with spanCount 3, seven options take the first.
                        lp?.height = if (optionCount > picker.spanCount * 2) {
                            popupHost.resources.getDimension(0x7f0704bb).toInt()
                        } else {
                            popupHost.resources.getDimension(0x7f0704bc).toInt()
                        }
                        recycler?.layoutParams = lp

                        // Any failure while measuring or showing leaves the popup hidden instead
                        // of crashing the tap.
                        try {
                            val popupView = popup.contentView ?: return
                            val dm = Point()
                            val dpi = DisplayMetrics()
                            popupHost.windowManager.defaultDisplay.getMetrics(dpi)
                            dm.y = dpi.heightPixels
                            dm.x = dpi.widthPixels
                            popupView.measure(dm.x, dm.y)
                            val popupH = popupView.measuredHeight
                            // Show the popup above the row when it would reach the bottom of the screen
                            if (loc[1] + popupH >= dm.y - (popupHost.resources.displayMetrics.density * 30 + 0.5f).toInt()) {
                                // Example: row at y=1500, popup 600 high, screen 2000, density 3
                                // (margin 90): 2100 >= 1910, so the popup opens at y=900.
                                loc[1] -= popupH
                            }
                            // Gravity 0 places the popup at the raw screen coordinates from
                            // getLocationOnScreen.
                            popup.showAtLocation(popupView, 0, loc[0], loc[1])
                        } catch (_: Exception) {
                        }
                    }
                    is EnumOptionItem -> {
                        profileFragment.viewModel.onItemClicked(item.option)
                    }
                    else -> {}
                }
            }
            else -> {
                // Option tap: arg is the picked option
                val option = arg as ItemInfo
                profileFragment.viewModel.onItemClicked(option)
            }
        }
    }
}
