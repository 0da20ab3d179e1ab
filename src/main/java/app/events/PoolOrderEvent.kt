package app.events

import events.OrderEvent

/** An order event that concerns an order of the order pool: the pools' [OrderEvent]. */
typealias PoolOrderEvent = OrderEvent
