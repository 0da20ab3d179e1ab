package app.model.result

/**
 * What the ILS orders loader reports to the pool presenters: a hot-order reason to show, an order
 * removed from the list, the list shown, or the final live orders.
 */
abstract class OrdersResult
