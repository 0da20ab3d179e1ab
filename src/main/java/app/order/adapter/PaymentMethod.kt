package app.order.adapter

/** How the driver tops up the balance: with a saved card or by adding a new one. */
enum class PaymentMethod {
    CARD,
    ADD_CARD,
}
