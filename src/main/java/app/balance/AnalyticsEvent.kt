package app.balance

import app.order.adapter.PaymentMethod
import app.utils.AppUtils

/**
 * The tap handlers of the balance preview's payment lists; [kind] tells the list (0 the first
 * adapter the preview builds, 1 the one it keeps). The preview only shows the methods, so a tap is
 * only written to the log.
 */
class AnalyticsEvent(private val kind: Int) : (PaymentMethod) -> Unit {
    override fun invoke(method: PaymentMethod) {
        AppUtils.log("BalanceScreen", "payment list $kind tap: $method")
    }
}
