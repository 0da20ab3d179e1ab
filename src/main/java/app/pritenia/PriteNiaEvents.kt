package app.pritenia

/** Paid waiting started for the order. */
class PriteNiaStarted(orderId: Long) : TripEvent(orderId)

/** Paid waiting stopped for the order. */
class PriteNiaStopped(orderId: Long) : TripEvent(orderId)

/** Paid waiting has run [seconds] so far for the order and costs [value]. */
class PriteNiaTick(orderId: Long, val seconds: Int, val value: Int) : TripEvent(orderId)

/**
 * A cancel or finish of the paid waiting [id] was sent; PriteNiaHelper emits it before the
 * request, whatever its outcome.
 */
class PriteNiaCancelStarted(val id: Long)
