package app.order.adapter

import ru.seltetia.android.pult.R

/** How the driver tops up the balance: with a saved card or by adding a new one. */
enum class PaymentMethod {
    CARD,
    ADD_CARD,
    ;

    /** The icon of the method's row in the payment choice. */
    val iconRes: Int
        get() = when (this) {
            CARD -> R.drawable.ic_balance
            ADD_CARD -> R.drawable.iconmoon_9_16_24_plus
        }

    /** The row's text when it has no title of its own (a card's name). */
    val text: Int
        get() = when (this) {
            CARD -> R.string.payment
            ADD_CARD -> R.string.title_add_bank_card
        }
}
