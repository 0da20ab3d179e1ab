package app.order.handlers

/**
 * One row of the order's payment choice: the payment type code ([id], see PaymentType) and
 * whether the driver may change it.
 */
data class PaymentMethod(
    @JvmField val id: Int,
    @JvmField val enabled: Boolean,
)
