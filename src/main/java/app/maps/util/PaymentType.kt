package app.maps.util

/**
 * How an order is paid. [code] is the number the server uses for the type (order fields,
 * payment lists, "type_money_<code>_is_disabled" errors); a code it does not know is [UNKNOWN].
 */
enum class PaymentType(val code: Int) {
    CASH(0),
    BUSINESS_CARD(1),
    CARD(2),
    ZALOG(3),
    CARD_IN_CAR(5),
    ACCOUNT(6),
    QR_CODE(11),
    KASPI(12),
    NO_NDS_NON_CASH(13),
    NO_NDS_ZALOG(15),
    UNKNOWN(-1);

    /** The code under the name request builders use. */
    val value: Int
        get() = code

    companion object {
        /** The type with this code, or null for a code no type has. */
        @JvmStatic
        fun enumFromCode(code: Int): PaymentType? = values().firstOrNull { it.code == code }

        @JvmStatic
        fun fromCode(code: Int): PaymentType? = enumFromCode(code)
    }
}
