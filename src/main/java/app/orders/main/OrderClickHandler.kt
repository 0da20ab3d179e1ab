/*
 * Handles order-list callbacks for MainActiveOrdersChildFragment, with kind choosing the meaning
 * of the single argument. Kind 0 treats it as a clicked row view and opens the order, while any
 * other kind treats it as an order id and asks the adapter to refresh that order;
 * OrderLongClickHandler hands kind 1 to RateOrderDialog for this.
 */
package app.orders.main

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.maps.util.OrderStatus
import app.order3.OrderType
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog
import ru.seltetia.android.pult.ui.screens.main.orders.MainActiveOrdersChildFragment
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderActivity

/**
 * Разделяет колбэки адаптера заказов.
 */
class OrderClickHandler(val fragment: MainActiveOrdersChildFragment, val kind: Int) : Function1<Any, Unit> {
    override fun invoke(p1: Any) {
        when (kind) {
            0 -> {
                val view = p1 as View
                val requestCode = fragment.requestCode
                // The row index comes from the view's RecyclerView layout params; it is -1 when
                // the fragment has no binding or the row has no adapter position, and then nothing
                // happens.
                val position = if (fragment.binding != null) (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1
                if (position >= 0) {
                    val order = fragment.ordersAdapter?.getOrder(position)
                    if (order != null && order.status != OrderStatus.CANCELED) {
                        // Booked orders open PoolOrderViewerDialog and others
                        // DetailsOrderActivity, each with the order under "EXTRA_ORDER" and the
                        // fragment's requestCode so the result returns to the fragment; canceled
                        // orders open nothing.
                        if (order.originalType == OrderType.BOOK) {
                            fragment.startActivityForResult(
                                Intent(view.context, PoolOrderViewerDialog::class.java)
                                    .putExtra("EXTRA_ORDER", order),
                                requestCode
                            )
                        } else {
                            fragment.startActivityForResult(
                                Intent(view.context, DetailsOrderActivity::class.java)
                                    .putExtra("EXTRA_ORDER", order),
                                requestCode
                            )
                        }
                    }
                }
            }
            else -> {
                val id = p1 as Long
                fragment.ordersAdapter?.notifyOrderChanged(id)
            }
        }
    }
}
