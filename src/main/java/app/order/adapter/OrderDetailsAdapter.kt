/*
 * Backs two different lists through one adapter, and the constructor picks which one by setting
 * mode. Mode 0 shows order details built from DetailItem entries (TextRow headers and
 * LabelValueRow rows) in a list that callers fill. Mode 1 shows a caller-supplied list of
 * WhatNewModel entries as version headings and icon rows. rowType, headerType and gap change
 * meaning between modes: in mode 0 they are view-type numbers and a background color, while in
 * mode 1 headerType and gap are pixel paddings. getItemViewType chooses the type,
 * onCreateViewHolder inflates a matching layout, and in mode 1 onBindViewHolder calls
 * getItemViewType again to pick the binding path.
 */
package app.order.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.ItemKind
import app.model.WhatNewModel
import app.nav.SingleTextBinding
import app.binding.DialogBuilder
import colors.ColorResolver
import app.ui.options.SpacerHolder
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.MainActivity
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.LabelValueGapView
import app.support.TaggedAdapter

@Suppress("ConvertSecondaryConstructorToPrimary")
class OrderDetailsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set only by the constructors: 0 for order details, 1 for the version list.
     */
    val mode: Int
    val items: ArrayList<Any>
    val inflater: LayoutInflater
    val gap: Int
    val rowType: Int
    /**
     * This is view type 2 in mode 0, but in mode 1 it is a bottom padding of 10dp converted to
     * pixels.
     */
    val headerType: Int

    /**
     * Both modes count every element, so each branch returns the same size.
     */
    override fun getItemCount(): Int {
        return when (mode) {
            0 -> items.size
            else -> items.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (mode) {
            0 -> createDetailsViewHolder(parent, viewType)
            else -> {
                // In mode 1, view type 0 is a version heading and every other type is an icon row.
                if (viewType == 0) {
                    val itemView = inflater.inflate(R.layout.title_line, parent, false)
                    SpacerHolder(itemView)
                } else {
                    val itemView = inflater.inflate(R.layout.title_with_image, parent, false)
                    ImageTextViewHolder(itemView)
                }
            }
        }
    }

    private fun createDetailsViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // headerType (2) inflates the header text layout, rowType (1) inflates the copyable row
        // layout, and any other type, in practice 0, inflates the plain detail row.
        return if (viewType == headerType) {
            val view = inflater.inflate(R.layout.name_horizontal_padding, parent, false)
                ?: throw NullPointerException("rootView")
            BindingViewHolder(SingleTextBinding(view as FontableTextView))
        } else if (viewType == rowType) {
            val itemView = inflater.inflate(R.layout.item_textview, parent, false)
                ?: throw NullPointerException("rootView")
            LabelValueViewHolder(DialogBuilder(itemView as LabelValueGapView, 5))
        } else {
            val itemView = inflater.inflate(R.layout.order_details_row, parent, false)
                ?: throw NullPointerException("rootView")
            LabelValueGapHolder(TaggedAdapter(itemView as LabelValueGapView, 2))
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (mode) {
            // A TextRow maps to 2, a copyable LabelValueRow to 1, and a non-copyable row or any
            // other DetailItem to 0; an element that is not a DetailItem makes the cast throw.
            0 -> when (val detalle = items[position] as DetailItem) {
                is TextRow -> headerType
                is LabelValueRow -> if (detalle.copyable) rowType else 0
                else -> 0
            }
            else -> if ((items[position] as WhatNewModel).type == ItemKind.VERSION) 0 else rowType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> {
                val detalle = items[position] as DetailItem
                if (detalle is TextRow) {
                    // The safe cast means a holder of an unexpected type is skipped silently
                    // rather than throwing.
                    val gapHolder = holder as? BindingViewHolder
                    gapHolder?.binding?.textView?.text = detalle.text
                } else if (detalle is LabelValueRow) {
                    // Non-copyable rows get a LabelValueGapHolder, and the early return keeps the
                    // copyable path below from running for them.
                    if( holder is LabelValueGapHolder ) {
                        (holder.binding.target as LabelValueGapView).setLabelValue(detalle.label, detalle.value)
                        (holder.binding.target as LabelValueGapView).setBackgroundColor(if (detalle.bold) 0 else gap)
                        return
                    }
                    val holder = holder as? LabelValueViewHolder
                    (holder?.binding?.root as LabelValueGapView?)?.setLabelValue(detalle.label, detalle.value)

                    (holder?.binding?.root as LabelValueGapView?)?.setBackgroundColor(if (detalle.bold) 0 else gap)
                }
            }
            else -> {
                val type = getItemViewType(position)
                if (type == 0) {
                    val textTitle = holder.itemView as FontableTextView
                    textTitle.setText((items[position] as WhatNewModel).text)
                    // The first heading has no top padding, later headings get gap (15dp) above
                    // them, and every heading keeps headerType (10dp) below.
                    if (position == 0) {
                        textTitle.setPadding(0, 0, 0, headerType)
                    } else {
                        textTitle.setPadding(0, gap, 0, headerType)
                    }
                } else {
                    (holder as ImageTextViewHolder).labelView.setText((items[position] as WhatNewModel).text)
                    // BUG entries show the bug icon, and every other kind shows the check icon.
                    val image = if ((items[position] as WhatNewModel).type == ItemKind.BUG)
                        R.drawable.bug_24px
                    else
                        R.drawable.check_24px
                    holder.iconView.setImageResource(image)
                }
            }
        }
    }

    constructor(activity: DetailsOrderActivity) {
        mode = 0
        rowType = 1
        headerType = 2
        inflater = LayoutInflater.from(activity)
        // The list starts empty, and callers fill items before the rows appear.
        items = ArrayList()

        // In this mode gap holds a color int, not a size.
        gap = ColorResolver.getColor(activity, R.color.answer_selector)
    }

    constructor(activity: MainActivity, items: ArrayList<Any>) {
        mode = 1
        this.items = items
        rowType = 1
        inflater = LayoutInflater.from(activity)
        // Converts dp to pixels and rounds by adding 0.5 before truncating: at density 2.0 this
        // gives 20 here and 30 for gap, and at density 1.5 it gives 15 and 23.
        headerType = (10 * activity.resources.displayMetrics.density + 0.5f).toInt()
        gap = (15 * activity.resources.displayMetrics.density + 0.5f).toInt()
    }
}
