/*
 * Handles clicks in the order details payment list as a one-argument callback whose type picks the
 * use. Type 0 maps the clicked view to its adapter position, reads the PaymentOption behind that
 * ValueItem and dispatches on its ordinal, acting only for ordinals 5, 6 and 9. Any other type
 * removes the CLIENT_RATE entry from the payment adapter.
 */
package app.orderdetails

import android.view.View
import app.status.DriverStatus
import app.order.adapter.StringJoiner as PaymentOption
import app.order.adapter.ValueItem
import app.maps.util.OrderStatus
import app.settings2.WorkStatusManager
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderActivity

class DetailsOrderItemClickHandler(
    private val activity: DetailsOrderActivity,
    private val type: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                val view = p1 as View
                val position = activity.binding.recycler.getChildAdapterPosition(view)
                // A negative position, such as RecyclerView.NO_POSITION, means the view is not
                // bound to an adapter item.
                if (position < 0) return
                // A missing adapter, a position out of range or an entry that is not a ValueItem
                // all give null here.
                val item = (activity.paymentAdapter?.let { it.items.getOrNull(position) } as? ValueItem)?.item
                // ранний выход, если под позицией нет элемента
                if (item == null) return

                val presenter = activity.presenter
                // пункты списка различаются по порядковому номеру PaymentOption
                when (item.ordinal) {
                    5 -> {
                        // только для активного текущего заказа и статуса CLIENT_IN_CAR
                        val o = presenter.order
                        // The paid waiting editor opens only when the shown order is the executing one.
                        if (o.status.isActive() && o.orderId == presenter.executingOrdersHelper.currentOrderId && WorkStatusManager.getStatus() == DriverStatus.CLIENT_IN_CAR) {
                            presenter.viewState.setProgress(o.progress, o.progressMax)
                        }
                    }
                    6 -> {
                        val o = presenter.order
                        // Ordinal 6 opens details for an order that is not completed, as long as
                        // the driver status is not NOT_ARRIVED.
                        if (o.status != OrderStatus.COMPLETED && WorkStatusManager.getStatus() != DriverStatus.NOT_ARRIVED) {
                            presenter.viewState.showOrderDetails(presenter.order)
                        }
                    }
                    9 -> {
                        presenter.viewState.showOrderAmount(presenter.order.orderId)
                    }
                }
            }
            else -> {
                // The argument is cast but never used. A non-Long argument throws
                // ClassCastException.
                p1 as Long
                activity.paymentAdapter?.removeItem(PaymentOption.CLIENT_RATE)
            }
        }
    }
}
