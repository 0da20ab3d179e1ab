package app.model.result

/** The pool has no orders to show. */
class OrdersEmptyState : OrdersLoadState()
