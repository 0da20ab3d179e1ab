package items

/** An item naming one order by its id; orderId is null when the server sent none. */
class OrderIdItem(@JvmField val orderId: Long?)
