/*
 * Shows every GeozoneItem constant as a spinner entry. The closed header shows the entry's icon
 * and title. Drop-down rows also show a subtitle, and tint the icon with the accent colour for the
 * entry at selectedIndex and the default geozone colour for the rest. Both colours are resolved
 * once when the adapter is built, and views are recycled through holders kept in their tags.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import app.model.GeozoneItem
import colors.ColorResolver

import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.GeozoneActivity
import ru.seltetia.android.pult.ui.view.FontableTextView

class GeozoneSpinnerAdapter(context: GeozoneActivity) : BaseAdapter() {
    /**
     * Only the drop-down rows read this, so after changing it the open list must be redrawn to
     * move the tint.
     */
    @JvmField
    var selectedIndex: Int = 0
        companion object {
            const val INITIAL_SELECTION: Int = 0
        }
        @JvmField
        val inflater: LayoutInflater
        @JvmField
        val selectedColor: Int
        @JvmField
        val defaultColor: Int

        init {
            inflater = LayoutInflater.from(context)
            selectedColor = ColorResolver.getColor(context, R.color.accent)
            defaultColor = ColorResolver.getColor(context, R.color.geozone_default)
        }

        override fun getCount(): Int {
            // The count follows the enum, so adding a GeozoneItem constant adds a row without
            // changing this adapter.
            return GeozoneItem.values().size
        }

        override fun getItem(i: Int): Any? {
            // Positions outside the enum give null instead of throwing.
            return GeozoneItem.values().getOrNull(i)
        }

        override fun getItemId(i: Int): Long {
            return 0L
        }

        override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View? {
            var newView = view
            val holder: GeozoneHeader
            if (newView == null) {
                holder = GeozoneHeader()
                newView = inflater.inflate(R.layout.spinner_icon_text, viewGroup,false)
                holder.title = newView.findViewById<FontableTextView>(R.id.gear_name)
                holder.icon = newView.findViewById<ImageView>(R.id.gear_icon)
                newView.setTag(holder)
            } else {
                // The cast relies on the recycled view having been built by this same method with
                // a GeozoneHeader tag.
                holder = newView.getTag() as GeozoneHeader
            }
            // An out-of-range position leaves a recycled view showing whatever it held before,
            // since nothing is set when the item is null.
            with(GeozoneItem.values().getOrNull(i)) {
                this?.let { item ->
                    with(holder.icon) { this?.setImageResource(item.iconRes) }
                    with(holder.title) { this?.setText(item.title) }
                }
            }
            return newView
        }

        override fun getDropDownView(i: Int, view: View?, viewGroup: ViewGroup): View? {
            var newView = view
            val holder: GeozoneDropDown
            if (newView == null) {
                holder = GeozoneDropDown()
                newView = inflater.inflate(R.layout.spinner_geozone_drop_down, viewGroup,false)
                holder.title =
                    newView.findViewById<FontableTextView>(R.id.gear_name)
                holder.subtitle =
                    newView.findViewById<FontableTextView>(R.id.gear_descr)
                holder.icon = newView.findViewById<ImageView>(R.id.gear_icon)
                newView.setTag(holder)
            } else {
                holder = newView.getTag() as GeozoneDropDown
            }
            with(GeozoneItem.values().getOrNull(i)) {
                this?.let { item ->
                    with(holder.icon) { this?.setImageResource(item.iconRes) }
                    with(holder.icon) {
                        // The tint is set on every bind, not only on inflate, because a recycled
                        // row may have been the selected one before. With selectedIndex 2, row 2
                        // gets selectedColor while rows 0 and 1 get defaultColor.
                        this?.setColorFilter(if (i == selectedIndex) selectedColor else defaultColor)
                    }
                    with(holder.title) { this?.setText(item.title) }
                    with(holder.subtitle) { this?.setText(item.subtitle) }
                }
            }
            return newView
        }
    }
