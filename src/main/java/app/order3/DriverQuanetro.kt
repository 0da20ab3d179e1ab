package app.order3

/** The tariff the server set for an order ("percents", matched by order id), as Order.driver holds it. */
typealias DriverQuanetro = Tariff
