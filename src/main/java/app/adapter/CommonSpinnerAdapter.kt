/*
 * Adapts a nullable list of strings to a spinner. It inflates one layout for the closed header and
 * another for the drop-down rows, then binds each row's text by position. Views are recycled by
 * keeping a holder with the label in each view's tag.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class CommonSpinnerAdapter(context: Context) : BaseAdapter() {
    @JvmField
    val inflater: LayoutInflater = LayoutInflater.from(context)

    @JvmField
    var items: List<String>? = null

    /** Replaces the shown texts; call notifyDataSetChanged after a change once the spinner shows. */
    fun setItems(items: List<String>?) {
        this.items = items
    }

    override fun getCount(): Int {
        // A null list counts as empty, so the spinner shows no rows before items are set.
        return items?.size ?: 0
    }

    override fun getItem(i: Int): Any? {
        return if (i < items!!.size) items!![i] else null
    }

    override fun getItemId(i: Int): Long {
        return 0L
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View? {
        var newView = view
        val holder: CommonHeader
        // A view is inflated only when nothing is offered for reuse. A reused view must carry the
        // holder set here, or the cast below fails.
        if (newView == null) {
            holder = CommonHeader()
            newView = inflater.inflate(R.layout.spinner_common, viewGroup,false)
            holder.label = newView.findViewById<FontableTextView>(R.id.spinner_common_label)
            newView.setTag(holder)
        } else {
            holder = newView.getTag() as CommonHeader
        }
        with(holder.label) {
            // getOrNull turns an out-of-range position into an empty label; e.g. position 5 with
            // three items shows blank text.
            this?.text = items?.getOrNull(i) ?: ""
        }
        return newView
    }

    override fun getDropDownView(i: Int, view: View?, viewGroup: ViewGroup): View? {
        var newView = view
        val holder: CommonDropDown
        if (newView == null) {
            holder = CommonDropDown()
            newView = inflater.inflate(R.layout.spinner_common_drop_down, viewGroup,false)
            holder.label = newView.findViewById<FontableTextView>(R.id.spinner_common_drop_down_label)
            newView.setTag(holder)
        } else {
            holder = newView.getTag() as CommonDropDown
        }
        with(holder.label) {
            this?.text = items?.getOrNull(i) ?: ""
        }
        return newView
    }
}
