package adapters

/**
 * A driver-profile row that starts its action when tapped: the [app.order.adapter.TypedMessage]
 * the profile adds, under the name the click handler uses.
 */
typealias ActionItem = app.order.adapter.TypedMessage
