package app.pritenia

/**
 * Emitted on the tariff flow for the order [orderId] just before its paid waiting request
 * is sent, so listeners see it whatever the outcome.
 */
class StringViewCommand(orderId: Long) : TripEvent(orderId)
