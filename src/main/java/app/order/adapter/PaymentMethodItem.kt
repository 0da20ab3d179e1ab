package app.order.adapter

/**
 * Every field has a default, so a no-argument instance is an ADD_CARD entry with no texts.
 */
class PaymentMethodItem
constructor(
    @JvmField
    val method: PaymentMethod = PaymentMethod.ADD_CARD,

    @JvmField
    val title: String? = null,

    @JvmField
    val subtitle: String? = null,

    @JvmField
    val note: String? = null,
) {
    /**
     * What the row is matched with the selection by: its title (a card's name), the same value a
     * click hands to the adapter's callbacks.
     */
    val key: String?
        get() = title
}
