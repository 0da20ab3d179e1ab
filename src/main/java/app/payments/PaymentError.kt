package app.payments

/** Why a card payment failed, where the reason changes the text the driver is shown. */
enum class PaymentError {
    BANK_CARD_AMOUNT_EXCEED,
}
