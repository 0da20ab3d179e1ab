package app.order

/** The driver's status was changed on the server. */
class StatusChangeSuccess
