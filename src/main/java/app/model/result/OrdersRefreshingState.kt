package app.model.result

/** A refresh of the pool's orders has started while the list already shows orders. */
class OrdersRefreshingState : OrdersLoadState()
