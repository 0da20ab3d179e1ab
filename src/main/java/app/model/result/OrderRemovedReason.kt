package app.model.result

/** An order left the list; the presenter reloads or redraws what it shows. */
object OrderRemovedReason : OrdersResult()
