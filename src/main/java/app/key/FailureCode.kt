package app.key

/**
 * Failures the server lists in a response's "error" array. An error string matches the constant
 * whose [code] it equals (some codes are matched as a prefix, since the server appends details).
 */
enum class FailureCode {
    UNKNOWN,
    NETWORK,
    BANK_CARD_AMOUNT_EXCEED,
    BANK_CARD_FRAUD_ERROR,
    BANK_CARD_ISSUER_BLOCKED_CARD,
    BANK_CARD_ISSUER_LIMIT_AMOUNT_FAIL,
    BANK_CARD_ISSUER_LIMIT_FAIL,
    BANK_CARD_MERCHANT_NOT_FOUND,
    BANK_CARD_PROCESSING_FRAUD_ERROR,
    CURL_ERROR_TIME_OUT,
    CURL_TIME_OUT,
    DISCOUNT_CARD_NOT_ALLOWED_PAYMENT,
    FORMAT,
    NOT_ENOUGHT_DRIVER_BALANCE_MIN,
    ORDER_DATE_IN_PAST,
    PAYMENT_TYPE,
    PAYMENT_TYPE_DISABLED,
    PRICE_HASH_MISMATCH,
    PROMO_ERROR,
    USER_IN_BLACK_LIST;

    /** The identifier the server sends for this failure. */
    val code: String get() = name
}
