package app.model.result

/** The orders have been shown, so any loading indicator can go. */
object OrdersShownState : OrdersResult()
