package cargo

import app.di.AppComponentHolder
import app.geo2.LatLngPoint

/**
 * The points of the cargo order being carried out (loading and unloading addresses), for the
 * arrival check of the location updates; empty when there is no current order or none of its
 * addresses has a position.
 */
object CargoPoints {

    @JvmStatic
    val points: List<LatLngPoint>
        get() = AppComponentHolder.getAppComponent().executingOrdersProvider.get()
            .currentOrder()?.addresses?.filter { it.hasLocation() }?.map { it.location } ?: emptyList()
}
