package app.rules

import androidx.annotation.StringRes
import app.order3.Order
import ru.seltetia.android.pult.R

/**
 * A rule the driver must keep on an order, taken from the order's own flags. The details screen
 * offers its rules button only when an order matches at least one of them.
 */
enum class OrderRule(@StringRes val title: Int) {
    CHILD(R.string.details_order_rule_child),
    PETS(R.string.details_order_rule_pets),
    AIR_CONDITIONER(R.string.details_order_rule_air_conditioner),
    CASH_ONLY(R.string.details_order_rule_cash_only),
    PREPAID(R.string.details_order_rule_prepaid);

    /** Whether [order] falls under this rule. */
    fun matches(order: Order): Boolean = when (this) {
        CHILD -> order.hasChild
        PETS -> order.petFriendly
        AIR_CONDITIONER -> order.airConditioned
        CASH_ONLY -> order.cashOnly
        PREPAID -> order.prepaid
    }
}
