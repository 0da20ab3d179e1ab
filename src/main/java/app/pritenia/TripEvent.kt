package app.pritenia

/** An event of the paid waiting of a trip: its start, stop or tick, for the order [orderId]. */
abstract class TripEvent(val orderId: Long)
