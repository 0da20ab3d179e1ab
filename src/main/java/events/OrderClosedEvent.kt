package events

/** An order was completed and closed. The tag is fixed: only the messages processor posts it. */
class OrderClosedEvent(val orderId: Long) : OrderEvent("MessagesProcessor")
