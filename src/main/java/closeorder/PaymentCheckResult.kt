package closeorder

/** How the payment check before closing an order ended when it raised no error. */
enum class PaymentCheckResult {
    NONE,
    NOT_PAID,
}
