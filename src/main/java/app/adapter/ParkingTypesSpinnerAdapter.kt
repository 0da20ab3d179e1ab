/*
 * Backs the parking-type spinner with a list of strings. It uses its own header layout and the
 * common drop-down layout, and recycles views through holders kept in their tags.
 */
package app.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import java.util.ArrayList

import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.OrderParkingsActivity
import ru.seltetia.android.pult.ui.view.FontableTextView

class ParkingTypesSpinnerAdapter(context: OrderParkingsActivity) :
    BaseAdapter() {
    @JvmField
    val inflater: LayoutInflater = LayoutInflater.from(context)

    @JvmField
    var items: ArrayList<String>? = null

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        return if (position < items!!.size) items!![position] else null
    }

    override fun getItemId(position: Int): Long {
        return 0L
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View? {
        var newView = view
        val holder: ParkingTypesHeader
        if (newView == null) {
            holder = ParkingTypesHeader()
            newView =
                inflater.inflate(R.layout.spinner_parking_types, parent, false)
            holder.label =
                newView.findViewById<FontableTextView>(R.id.spinner_common_label)
            newView.setTag(holder)
        } else {
            // A recycled view is assumed to carry the ParkingTypesHeader set when it was inflated
            // here.
            holder = newView.getTag() as ParkingTypesHeader
        }
        with(holder.label) {
            this?.text = items?.getOrNull(position) ?: ""
        }
        with(holder.label) {
            // The header text colour is forced to white on each bind, whatever the layout defines,
            // so a reused view cannot keep a different colour.
            this?.setTextColor(Color.WHITE)
        }
        return newView
    }

    override fun getDropDownView(position: Int, view: View?, parent: ViewGroup): View? {
        var newView = view
        val holder: ParkingTypesDropDown
        if (newView == null) {
            holder = ParkingTypesDropDown()
            newView =
                inflater.inflate(R.layout.spinner_common_drop_down, parent, false)
            holder.label =
                newView.findViewById<FontableTextView>(R.id.spinner_common_drop_down_label)
            newView.setTag(holder)
        } else {
            holder = newView.getTag() as ParkingTypesDropDown
        }
        with(holder.label) {
            // Positions past the end of the list, or a null list, give an empty label rather than
            // an error.
            this?.text = items?.getOrNull(position) ?: ""
        }
        return newView
    }
}
