package app.common2

import ru.seltetia.android.pult.R
import app.status.DriverStatus
/**
 * A button the driver can press for the current order, with the status the press moves the
 * driver to. Callers branch on the ordinal: 3 is CLOSE_ORDER (runs the close checks), 6 is
 * CLOSE_BREAK (ends the break in the background) and 8 is BUILD_ROUTE (opens the address choice),
 * so the order of the constants must stay.
 */
enum class OrderAction(val driverStatus: DriverStatus, private val title: Int) {
    ARRIVED(DriverStatus.ARRIVED, R.string.order_action_arrived),
    CLIENT_IN_CAR(DriverStatus.CLIENT_IN_CAR, R.string.order_action_client_in_car),
    AT_UNLOADING(DriverStatus.AT_UNLOADING, R.string.order_action_at_unloading),
    CLOSE_ORDER(DriverStatus.DEFAULT, R.string.order_action_close_order),
    CLOSE_ORDER_USLOVNO(DriverStatus.CONDITIONALLY_FREE, R.string.order_action_close_order_uslovno),
    OPEN_BREAK(DriverStatus.BREAK, R.string.order_action_open_break),
    CLOSE_BREAK(DriverStatus.DEFAULT, R.string.order_action_close_break),
    CLOSE_SHIFT(DriverStatus.SHIFT_CLOSED, R.string.order_action_close_shift),
    BUILD_ROUTE(DriverStatus.BY_ROUTE, R.string.order_action_build_route);

    /** The button text. */
    fun titleRes(): Int = title

    /** The same text, under the name the status picker reads it by. */
    val labelRes: Int
        get() = title
}
