package app.util4

/** Gets the action the driver picked for an order row (take it, edit its price). */
interface OrderActionListener {
    fun onAction(action: OrderAction)
}
