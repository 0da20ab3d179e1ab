package app.pool.orders

import app.dialogs.OrdersListController
import app.order3.Order

/**
 * Item click of an orders list: a tap on an order in the controller's dialog list goes to the
 * controller's order callback. The action that comes with the click is not used.
 */
class OrderActionFunction(private val controller: OrdersListController) : (Order, Any?) -> Unit {

    override fun invoke(order: Order, action: Any?) {
        controller.onOrderClick(order)
    }
}
