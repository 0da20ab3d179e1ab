package app.orders4

/** The order tasks send their requests through the driver's work repository. */
typealias ServiceClient = WorkRepository
