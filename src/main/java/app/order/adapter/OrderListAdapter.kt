/*
 * Shows orders as cards in a RecyclerView, optionally grouped under per-type headers. submitOrders
 * rebuilds the shared rows list of HeaderRow and OrderItem entries. getItemViewType maps each row
 * to header type 1 or card type 0, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder fills it. Card holders read rows back by adapter position when clicked and pass
 * the order to onItemClick. selectedId and the two stroke colors decide each card's outline on
 * bind.
 */
package app.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.camera.ButtonsBinding
import app.driver2.OrderTypeComparator
import app.order3.Order
import app.order3.OrderType
import app.ordercard.OrderContentBinding
import app.util.common.CommonUtils
import app.util4.DisplayMode
import com.google.android.material.card.MaterialCardView
import ru.seltetia.android.pult.R
import colors.ColorResolver

class OrderListAdapter(
    context: Context,
    val onItemClick: (Order, Any?) -> Unit,
    val onHeaderClick: ((View) -> Unit)? = null,
    val showDetails: Boolean = false,
    val showPrices: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val inflater: LayoutInflater
    /**
     * Card holders also read this list by adapter position, so it must match what the RecyclerView
     * was last told.
     */
    val rows = ArrayList<ListRow>()
    /**
     * Header rows use view type 1, and every other row falls back to card type 0.
     */
    val headerViewType: Int
    val firstTopPadding: Int
    val topPadding: Int
    /**
     * -1 marks no selection, which holds as long as no order has id -1; the adapter never changes
     * it, and a new value shows only after the cards are bound again.
     */
    var selectedId: Long
    val strokeColor: Int
    val selectedStrokeColor: Int


    init {
        this.selectedId = -1
        this.headerViewType = 1
        this.inflater = LayoutInflater.from(context)

        // The paddings are converted from dp to pixels, and adding 0.5 before truncation rounds to
        // the nearest pixel. At density 2.0 this gives 6*2+0.5 = 12.5, so 12 px, and 20*2+0.5 =
        // 40.5, so 40 px. At density 1.5 it gives 9 px and 30 px.
        this.firstTopPadding =
            (6 * CommonUtils.getDisplayMetrics2(context, "ctx").density + 0.5f).toInt()
        this.topPadding =
            (20 * CommonUtils.getDisplayMetrics2(context, "ctx").density + 0.5f).toInt()

        this.strokeColor = ColorResolver.resolveColor(context, 2131099750)
        this.selectedStrokeColor = ColorResolver.resolveColor(context, 2131099830)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the header type is built as an order card.
        if (viewType == headerViewType) {
            return HeaderHolder(
                inflater.inflate(
                    R.layout.item_order_header,
                    parent,
                    false
                )
            )
        }

        val view = inflater.inflate(2131558559, parent, false)
        // A null result from x stops creation with a NullPointerException that names the missing
        // resource, so a broken layout fails at once instead of binding null.
        val contentView = com.bumptech.glide.d_2.x<View>(view, 2131363012)
        if (contentView == null) {
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131363012)
            )
        }
        val content = OrderContentBinding.bind(contentView)
        val binding = ButtonsBinding(3, view as MaterialCardView, content)
        return OrderCardHolder(this, binding)
    }

    override fun getItemCount(): Int {
        return rows.size
    }

    /**
     * Rows that are not HeaderRow, such as OrderItem, return 0, the card type.
     */
    override fun getItemViewType(position: Int): Int {
        val item = rows.get(position)
        if (item is HeaderRow) {
            return headerViewType
        }
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = rows.get(position)
        // The row and holder types are both checked, so a pair that does not match is left unbound
        // instead of failing a cast.
        if (item is OrderItem && holder is OrderCardHolder) {
            val order = item.order

            val binding = holder.binding
            com.bumptech.glide.d_2.u(
                order,
                binding.viewContent,
                DisplayMode.LIST,
                showPrices,
                (onHeaderClick != null),
                holder,
                showDetails
            )

            val card = binding.root as MaterialCardView
            // A selected pet-friendly order gets selectedStrokeColor, a selected ordinary order
            // gets strokeColor, and every unselected card gets 0.
            if (order.orderId.toLong() == selectedId) {
                if (order.petFriendly) {
                    card.setStrokeColor(selectedStrokeColor)
                } else {
                    card.setStrokeColor(strokeColor)
                }
            } else {
                // Color 0 is fully transparent; it must be set on every unselected bind because
                // holders are recycled and could still carry a selected card's stroke.
                card.strokeColor = 0
            }
        } else if (item is HeaderRow && holder is HeaderHolder) {
            val label = holder.label ?: return
            // textRes 0 marks a type without a title, and the empty text clears any title left by
            // a recycled holder.
            if (item.textRes != 0) label.setText(item.textRes) else label.text = ""

            // Only the header at position 0 gets the smaller firstTopPadding, and every later
            // header gets topPadding, which opens space between groups.
            var top = topPadding
            if (position == 0) {
                top = firstTopPadding
            }
            label.setPadding(label.paddingLeft, top, label.paddingRight, label.paddingBottom)
        }
    }

    /**
     * The rows are rebuilt in place with no notify call, so the RecyclerView sees the change only
     * after the caller notifies it.
     */
    fun submitOrders(orders: List<Order>, groupByMode: Boolean) {
        rows.clear()
        if (groupByMode) {
            // In grouped mode the types are ordered by OrderTypeComparator(14), and each type that
            // has orders adds one HeaderRow followed by its orders in input order.
            for (type in OrderType.values().sortedWith(OrderTypeComparator(14))) {
                val matching =
                    orders.filter { order -> order.originalType == type }
                val items = ArrayList<OrderItem>(matching.size)
                for (order in matching) {
                    items.add(OrderItem(order))
                }

                // Skipping empty types keeps a header from showing with no cards under it.
                if (items.isEmpty()) {
                    continue
                }

                val titleRes: Int
                // Only ordinals 0, 3, 4 and 7 have a title string; any other type gets 0 and so
                // shows a blank header.
                when (type.ordinal) {
                    0 -> titleRes = R.string.mode_auto_pl2
                    3 -> titleRes = R.string.mode_auto_plural3
                    4 -> titleRes = R.string.mode_auto_plural4
                    7 -> titleRes = R.string.mode_auto_plural5
                    else -> titleRes = 0
                }

                rows.add(HeaderRow(titleRes))

                rows.addAll(items)
            }
        } else {
            for (order in orders) {
                // Pet-friendly or cancelled orders are each inserted at index 0, so they end up on
                // top in reverse input order. For example, A (ordinary), B (cancelled) and C
                // (pet-friendly) become C, B, A.
                if (order.petFriendly || order.cancelled) {
                    rows.add(0, OrderItem(order))
                } else {
                    rows.add(OrderItem(order))
                }
            }
        }
    }
}
