/*
 * Holds a context, an order-click callback, and a dialog, RecyclerView and adapter for an order
 * list; the last three start null and have no logic here.
 */
package app.dialogs

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.order.adapter.OrderListAdapter
import app.order3.Order
import app.picker.MessageDialog

class OrdersListController(
    val context: Context,
    val onOrderClick: (Order) -> Unit,
) {
    var dialog: MessageDialog? = null
    var recyclerView: RecyclerView? = null
    var adapter: OrderListAdapter? = null
}
