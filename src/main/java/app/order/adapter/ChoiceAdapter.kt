/*
 * Lists payment method rows from items and marks the row that matches selection. The adapter
 * itself never changes items or selection; they are set from outside, and the adapter must then be
 * notified. Every row is inflated from one layout and given this adapter through its
 * PaymentMethodViewHolder.
 */
package app.order.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseMvpActivity

class ChoiceAdapter(
    context: BaseMvpActivity,
    on_click: Function2<PaymentMethod, String?, Unit>,
    on_long_click: Function2<PaymentMethod, String?, Unit>
):  RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField val onClick = on_click
    @JvmField val onLongClick = on_long_click
    @JvmField val inflater: LayoutInflater = LayoutInflater.from(context)
    @JvmField val items = ArrayList<PaymentMethodItem>()
    /**
     * Holds the method and key pair; a null selection hides every mark.
     */
    @JvmField var selection: Pair<PaymentMethod, String?>? = null
    /**
     * Set on attach; it is null before that and is not cleared on detach.
     */
    @JvmField var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(2131558570, parent, false)
        val holder = PaymentMethodViewHolder(this, view)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as PaymentMethodViewHolder
        // An out-of-range position leaves the holder's content untouched; only the divider below is
        // updated.
        val item = items.getOrNull(position)
        if (item != null) {
            val subtitle = item.subtitle
            val title = item.title
            val method = item.method

            holder.icon.setImageResource(method.iconRes)
            // A null or empty title falls back to the method's own text resource.
            if (!title.isNullOrEmpty()) {
                holder.title.text = title
            } else {
                holder.title.setText(method.text)
            }
            // The subtitle row collapses with GONE when it has no text, so it takes no space.
            if (!subtitle.isNullOrEmpty()) {
                holder.subtitle.visibility = View.VISIBLE
                holder.subtitle.text = subtitle
            } else {
                holder.subtitle.visibility = View.GONE
            }
            // The mark shows only when both the method (same instance) and the key match the
            // selection.
            holder.selectedMark.visibility = if (selection?.first === method && selection?.second == item.key) View.VISIBLE else View.INVISIBLE
        }
        // Every row except the last shows the divider; with 3 items, rows 0 and 1 do.
        holder.divider.visibility = if (position < items.size - 1) View.VISIBLE else View.GONE
    }

    override fun getItemCount() = items.size
}
