/*
 * Holds the views of one choice row and turns taps into callbacks on its ChoiceAdapter. The tap
 * and long-tap listeners are built with this holder and codes 1 and 2. dispatchClick looks the row
 * up by adapter position and passes its method and title to the owner's onClick or onLongClick.
 */
package app.order.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.view.commands.MultiLongClickListener

class PaymentMethodViewHolder(@JvmField val owner: ChoiceAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {

    @JvmField
    val icon: ImageView = itemView.findViewById(2131363107/* logo_icon */)
    @JvmField
    val title: TextView = itemView.findViewById(2131363536/* title_name */)
    @JvmField
    val subtitle: TextView = itemView.findViewById(2131363524/* sub_title */)
    @JvmField
    val divider: View = itemView.findViewById(2131363104/* line */)
    @JvmField
    val selectedMark: View = itemView.findViewById(2131363031/* iv_driver_checked */)

    init {
        itemView.setOnClickListener(DispatchClickListener(this, 1))
        itemView.setOnLongClickListener(MultiLongClickListener(this, 2))
    }

    fun dispatchClick(view: View, isClick: Boolean) {
        val owner = this@PaymentMethodViewHolder.owner
        // This is -1 when the owner has no RecyclerView; any negative position, or one past the
        // end of items, drops the tap.
        val pos = if (owner.recyclerView != null) (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1
        if (pos < 0) return
        val item = owner.items.getOrNull(pos) ?: return
        val method: PaymentMethod = item.method
        val title: String? = item.title
        if (isClick) {
            owner.onClick.invoke(method, title)
        } else {
            owner.onLongClick.invoke(method, title)
        }
    }
}
