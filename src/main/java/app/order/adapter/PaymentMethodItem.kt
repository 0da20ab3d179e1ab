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
}
