package events

/**
 * The tag is fixed. orderId and cost are carried as given.
 */
class PoolOrderViewEvent(val orderId: Long, val cost: Int) : OrderEvent("PoolOrderViewer")
