package app.coroutines3

import ru.seltetia.android.pult.R

/**
 * The groups of choices on the order creation screen, shown in this order; each row shows
 * [label] beside [iconRes].
 */
enum class OptionKind(val label: Int, val iconRes: Int) {
    ORIGINATION(R.string.create_order_option_car_type, R.drawable.ic_car_black_24dp),
    AREA(R.string.create_order_option_requirements, R.drawable.ic_option_settings),
    PAYMENT(R.string.payment, R.drawable.ic_create_order_payment),
}
