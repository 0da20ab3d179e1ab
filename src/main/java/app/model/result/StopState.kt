package app.model.result

/** What loading the pre-orders gave: the orders, or the reason the driver cannot take them. */
abstract class StopState
