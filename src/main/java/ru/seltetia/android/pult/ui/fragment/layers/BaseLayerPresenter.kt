/*
 * Abstract Moxy presenter base for map layers; its only shared code is a static helper that groups
 * orders whose first addresses lie close to a reference order.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import app.address2.AddressEntity
import app.geo2.LatLngPoint
import app.order3.Order
import app.geo.DistanceCalculator
import moxy.MvpPresenter
import moxy.MvpView

abstract class BaseLayerPresenter<View : MvpView> : MvpPresenter<View>() {

    companion object {
        @JvmStatic
        fun filterNearbyOrders(
            order: Order,
            orders: Collection<Order>
        ): ArrayList<Order> {
            val filteredAddresses = ArrayList<Order>()
            for (compared in orders) {
                // Skipping equal orderId keeps the reference order, and any copy of it, out of its
                // own neighbour list.
                if (compared.orderId != order.orderId) {

                    // Only each order's first address counts; an order with no addresses, or whose
                    // first address fails isLocationMissing(), is never grouped.
                    val a0 = order.addresses.firstOrNull() as AddressEntity?
                    val a1 = compared.addresses.firstOrNull() as AddressEntity?
                    if (a0 != null
                        && a0.isLocationMissing()
                        && a1 != null
                        && a1.isLocationMissing()
                    ) {

                        val point2a: LatLngPoint = a0.location
                        val point2b: LatLngPoint = a1.location
                        val dist = DistanceCalculator.distance(
                            point2a.xCoord,
                            point2a.yCoord,
                            point2b.xCoord,
                            point2b.yCoord
                        )
                        // The bound is inclusive, so a distance of exactly 5, in whatever unit
                        // DistanceCalculator returns, still counts as nearby.
                        if (dist <= 5) {
                            filteredAddresses.add(compared)
                        }
                    }
                }
            }
            // The reference order goes in only when a neighbour was found, so the result is empty
            // or starts with it; e.g. inputs [A, B, C] with only B near A give [A, B].
            if (!filteredAddresses.isEmpty()) {
                filteredAddresses.add(0, order)
            }
            return filteredAddresses
        }
    }
}
