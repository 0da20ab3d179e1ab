package app.model.result

/**
 * A refresh of the open pool's orders has started while the list already shows orders. The open
 * pool's screens take the loader's events as [ResultNothing], so this is one too.
 */
class OrdersRefreshingState : ResultNothing()
