package app.order

/** The driver's status was not changed; [message] tells the driver why. */
class StatusChangeError(val message: String)
