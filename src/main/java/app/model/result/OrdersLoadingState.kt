package app.model.result

/** The pool's orders are being loaded. */
class OrdersLoadingState : OrdersLoadState()
