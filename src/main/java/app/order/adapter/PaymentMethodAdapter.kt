/*
 * Shows detail rows in a RecyclerView: text rows become headers, and every other row becomes a
 * labeled value. setData replaces the whole list and the set of changed kinds, and marks each
 * value row whose kind is in that set. onBindViewHolder then shows the divider on marked rows.
 * removeItem drops one value row with an animated removal. A row that carries a command gets a
 * right-side hint and a click listener built with this adapter and code 21; other rows have their
 * listener cleared.
 */
package app.order.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseMvpActivity
import app.ui.callbacks.ViewActionListener
import colors.ColorResolver
import ru.seltetia.android.pult.ui.view.FontableTextView

class PaymentMethodAdapter(
    context: BaseMvpActivity,
    @JvmField val onClick: (PaymentMethod) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ViewClickWrapper {

    /** A tapped row (kind 21) hands its view on to [onClick], as the order details' row handler takes it. */
    @Suppress("UNCHECKED_CAST")
    override val action: (View) -> Any?
        get() = onClick as (View) -> Any?

    @JvmField
    val inflater: LayoutInflater = LayoutInflater.from(context)
    @JvmField
    val colorNormal: Int
    @JvmField
    val colorAttention: Int
    @JvmField
    val items = ArrayList<DetailItem>()
    /**
     * Kinds reported as changed by the last setData; removeItem leaves this list untouched.
     */
    @JvmField
    val changedItems = ArrayList<StringJoiner>()
    /**
     * Read only when a header holder is created, so changing it affects only headers created
     * afterwards.
     */
    @JvmField
    var paddingEnabled: Boolean = false

    init {
        this@PaymentMethodAdapter.colorNormal = ColorResolver.resolveColor(context, 2131099755/* prefsRed */)
        this@PaymentMethodAdapter.colorAttention = ColorResolver.resolveColor(context, 2131099830/* pinkOrange */)
    }

    /**
     * Replaces rows and changed kinds together. The selected flag is written on the row objects
     * passed in, so the caller's items carry the same flags. With notify false nothing is redrawn
     * until the caller notifies the adapter. Example: diffs {ATTENTION} marks every ValueItem
     * whose kind is ATTENTION and clears the flag on all others.
     */
    fun setData(data: List<DetailItem>, diffs: Set<StringJoiner>, notify: Boolean) {
        val items = this@PaymentMethodAdapter.items
        items.clear()
        items.addAll(data)
        val changedItems = this@PaymentMethodAdapter.changedItems
        changedItems.clear()
        changedItems.addAll(diffs)
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item is ValueItem) item.selected = diffs.contains(item.item)
        }
        if (notify) notifyDataSetChanged()
    }

    fun removeItem(item: StringJoiner) {
        // Only the first value row of that kind is removed; a kind not in the list leaves
        // everything as it is.
        val index = this@PaymentMethodAdapter.items.indexOfFirst { it is ValueItem && it.item == item }
        if (index != -1) {
            this@PaymentMethodAdapter.items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun getItemCount(): Int = this@PaymentMethodAdapter.items.size

    override fun getItemViewType(pos: Int): Int {
        // Any position without a TextRow, even one out of range, is treated as a value row (type
        // 1).
        return if (items.getOrNull(pos) is TextRow) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        val items = this@PaymentMethodAdapter.items
        val item = items[pos]

        if (holder is HeaderHolder && item is TextRow) {
            (holder.itemView as? FontableTextView)?.text = item.text
            return
        }

        if (holder is ValueItemViewHolder && item is ValueItem) {
            val title: TextView = holder.titleText
            val value: FontableTextView = holder.valueText
            val kind: StringJoiner = item.item
            val cmd: StringViewCommand? = item.extra

            title.text = kind.label
            // Only the ATTENTION kind gets the attention color; every other kind uses the normal
            // one.
            title.setTextColor(if (kind == StringJoiner.ATTENTION) colorAttention else colorNormal)
            holder.subtitleText.text = item.value
            holder.divider.visibility = if (item.selected) View.VISIBLE else View.GONE

            if (cmd != null) {
                value.visibility = View.VISIBLE
                when (cmd) {
                    StringViewCommand.FIRST -> {
                        FontableTextView.setCompoundDrawableResources(value, 2131231267/* ic_arrow_right_red_2 */, 0, 6)
                        value.setText(2131951693/* pay_method_phone_payment */)
                    }
                    StringViewCommand.SECOND -> {
                        FontableTextView.setCompoundDrawableResources(value, 2131231366/* normal_icon_arrow_forward_red */, 0, 6)
                        value.setText(2131951727/* pay_method_spasibo_payment */)
                    }
                }
            } else {
                value.visibility = View.GONE
            }

            if (cmd != null) {
                holder.itemView.setOnClickListener(ViewActionListener(this@PaymentMethodAdapter, 21))
                return
            }
            // Cleared so that a recycled holder which last showed a command row does not keep its
            // old listener.
            holder.itemView.setOnClickListener(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val view = inflater.inflate(2131558513/* list_item_payment_method_header */, parent, false)
            val holder = HeaderHolder(view)
            if (paddingEnabled) {
                val v = holder.itemView
                v.setPadding(0, v.paddingTop, 0, holder.itemView.paddingBottom)
            }
            return holder
        } else {
            val view = inflater.inflate(2131558514/* list_item_payment_method_text */, parent, false)
            return ValueItemViewHolder(this@PaymentMethodAdapter, view)
        }
    }
}
