package app.callbacks

import app.order3.Order

/** Opens the screen of an order picked from a list or the map. */
interface OrderOpener {
    fun openOrder(order: Order)
}
