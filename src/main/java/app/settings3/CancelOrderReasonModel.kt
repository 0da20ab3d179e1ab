package app.settings3

/** A reason the driver may give for cancelling an order, as the server words it ("cnc_reas"). */
typealias CancelOrderReasonModel = String
