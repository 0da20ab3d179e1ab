package app.model.result

/**
 * What the ILS orders loader reports to the pool presenters under the name their callbacks use: a
 * hot-order reason to show, an order removed from the list, the list shown, or the final live
 * orders. It is the loader's [OrdersLoadState].
 */
typealias OrdersResult = OrdersLoadState
