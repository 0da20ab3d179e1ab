/*
 * Handles row actions that carry a second value, with kind choosing its type: kind 0 takes a
 * PaymentMethod and starts payment, any other kind takes an Int rating and shows it in a rating
 * dialog. The first argument is cast to View before the branch, so every kind needs a row view to
 * find the adapter position.
 */
package app.orders.main

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.RateOrderDialog
import app.maps.util.OrderStatus
import app.util4.PaymentMethod
import app.utils.AppUtils
import ru.seltetia.android.pult.ui.screens.main.orders.MainActiveOrdersChildFragment

/**
 * Обрабатывает выбор терминала оплаты и оценку заказа.
 */
class OrderLongClickHandler(val fragment: MainActiveOrdersChildFragment, val kind: Int) : Function2<Any, Any, Unit> {
    override fun invoke(p1: Any, p2: Any) {
        val view = p1 as View
        when (kind) {
            0 -> {
                val terminal = p2 as PaymentMethod
                val position = if (fragment.binding != null) (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1
                if (position >= 0) {
                    fragment.activity?.let { activity ->
                        val order = fragment.presenter.executingOrdersHelper.orders.getOrNull(position)
                        if (order != null && order.status == OrderStatus.EXECUTING) {
                            AppUtils.startPayment(activity, order, terminal)
                        }
                    }
                }
            }
            else -> {
                val rating = p2 as Int
                val position = if (fragment.binding != null) (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1
                if (position >= 0) {
                    fragment.ordersAdapter?.let { adapter ->
                        val order = adapter.getOrder(position)
                        if (order != null) {
                            // The rating dialog is created once, kept in fragment.loadingDialog
                            // and reused for later ratings; its callback is OrderClickHandler kind
                            // 1, which refreshes the rated order by id.
                            if (fragment.loadingDialog == null) {
                                val context = fragment.requireContext()
                                val callback = OrderClickHandler(fragment, 1)
                                fragment.loadingDialog = RateOrderDialog(context, callback)
                            }
                            fragment.loadingDialog?.setRating(rating, order.orderId)
                        }
                    }
                }
            }
        }
    }
}
