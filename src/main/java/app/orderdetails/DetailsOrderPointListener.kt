package app.orderdetails

import app.geo2.LatLngPoint
import app.util4.AppHelpers
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderActivity

/**
 * Button action of the "set the point's coordinates?" dialog. Kind 1 ("call") dials the contact
 * phone of the order's point at [point], so the driver can ask where it is.
 */
class DetailsOrderPointListener(
    private val activity: DetailsOrderActivity,
    private val point: LatLngPoint,
    private val type: Int
) : () -> Unit {
    override fun invoke() {
        if (type == 1) {
            val address = activity.presenter.order.addresses.firstOrNull { it.location == point }
            AppHelpers().callPhone(activity, address?.deliveryData?.contactPhoneNumber)
        }
    }
}
