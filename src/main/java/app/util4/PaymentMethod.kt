package app.util4

/** The terminal app a card payment in the car is taken through. */
enum class PaymentMethod {
    LIFEPAY,
    TAP2GO,
}
