package app.orders.main

/** A tab of the driver's orders screen; pages are saved by name. */
enum class OrderPage {
    ACTIVE,
    COMPLETED,
    CANCELED,
}
