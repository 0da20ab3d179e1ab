package route

import android.content.Context
import app.address2.AddressEntity
import app.geo2.LatLngPoint
import app.util4.NavigationLauncher

/**
 * Positive button of the "build route" offer: opens the preferred navigation app with a route to
 * [target] through [viaPoints], in their order.
 */
class BuildRouteAction(
    private val context: Context,
    private val target: AddressEntity,
    private val viaPoints: List<LatLngPoint>,
) : () -> Unit {

    override fun invoke() {
        NavigationLauncher.openRouteToLatLng(context, target.location, viaPoints)
    }
}
