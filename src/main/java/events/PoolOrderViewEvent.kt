package events

/**
 * The tag is fixed. orderId and cost are carried as given.
 */
class PoolOrderViewEvent(val orderId: Long, val cost: Int) : OrderEvent("PoolOrderViewer") {
    /** The chosen entry of the order's offer, under the name the order loaders read it by. */
    val position: Int get() = cost
}
