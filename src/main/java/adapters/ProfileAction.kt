package adapters

/**
 * What an action row of the driver profile opens, changing the car or the partner: the
 * [app.order.adapter.ActionType] the profile's rows carry, under the name the click handler uses.
 */
typealias ProfileAction = app.order.adapter.ActionType
