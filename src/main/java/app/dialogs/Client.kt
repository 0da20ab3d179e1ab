package app.dialogs

import app.common2.AppFeature
import app.common2.FeatureGate
import app.order3.Order

/**
 * The changes EditOrderDialog offers on an active order. Each is offered only while its feature
 * gate allows it; the gates read the server settings and the current work status.
 */
enum class Client(private val feature: AppFeature) {
    EDIT_ROUTE(AppFeature.FULL_ORDER_EDIT),
    CANCEL(AppFeature.CAN_CANCEL_IF_AVAILABLE),
    REFUSE(AppFeature.CAN_REFUSE_ACCEPTED_ORDER),
    EDIT_PAYMENT(AppFeature.EDIT_PAYMENT_CARD_CASH);

    /** Whether this change may be asked for on [order] now. */
    @Suppress("UNUSED_PARAMETER")
    fun isAvailable(order: Order): Boolean = FeatureGate.isFeatureEnabled(feature)
}
