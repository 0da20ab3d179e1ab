package failures

/** What is wrong with the promo code of an order, from the server's promo_error_code. */
enum class PromoKind {
    DEFAULT,
    DATE_TIME_INCORRECT,
    A_IN_INCORRECT,
    A_OUT_INCORRECT,
    CAN_NOT_USE,
    TYPE_AUTO_INCORRECT,
    PAYMENT_INCORRECT,
    MIN_SUM,
    MIN_PORTERS_EXCEEDED,
}
