package events

/** An order was canceled; the caller supplies its tag so it can skip its own event. */
class OrderCanceledEvent(val orderId: Long, publisherTag: String) : OrderEvent(publisherTag)
