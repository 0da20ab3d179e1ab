package app.distances

import app.address2.AddressEntity
import app.geo.DistanceCalculator
import app.location4.LocationTracker
import app.order3.Order
import app.repository.NetworkRepository
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.roundToInt

/**
 * Keeps the distance from the driver to the first address of each order the pools hand in, with
 * an estimated driving time, and tells the registered listeners when they change. Distances are
 * straight lines from the last known location; [networkRepository] serves no route distances.
 */
class OrderDistancesHelper(
    @Suppress("unused") private val networkRepository: NetworkRepository,
    private val locationTracker: LocationTracker,
) {

    /** Distance in km and estimated driving time in minutes to one order. */
    class TravelDistance(@JvmField val distance: Double, @JvmField val duration: Int) {
        val distanceKm: Double
            get() = distance

        val rating: Int
            get() = duration

        val etaMinutes: Int
            get() = duration
    }

    private val listeners = CopyOnWriteArrayList<OrderDistancesListener>()
    private val cache = ConcurrentHashMap<Long, TravelDistance>()

    fun addListener(listener: OrderDistancesListener) {
        listeners.addIfAbsent(listener)
    }

    fun register(listener: OrderDistancesListener) = addListener(listener)

    fun addCallback(listener: OrderDistancesListener) = addListener(listener)

    fun removeCallback(listener: OrderDistancesListener) {
        listeners.remove(listener)
    }

    /** A copy of the known distances by order id. */
    fun getDistances(): Map<Long, TravelDistance> = HashMap(cache)

    val distances: Map<Long, TravelDistance>
        get() = getDistances()

    fun snapshot(): Map<Long, TravelDistance> = getDistances()

    /**
     * Measures the distance to each order from the last known location and tells the listeners.
     * Without a location, or for orders without a located address, nothing changes.
     */
    fun updateOrders(orders: List<Order>) {
        val location = locationTracker.getLastKnownLocation() ?: return
        var changed = false
        for (order in orders) {
            val address = order.addresses.firstOrNull() as? AddressEntity ?: continue
            val meters = DistanceCalculator.distanceTo(location, address.location)
            val km = meters / 1000.0
            cache[order.orderId] = TravelDistance(km, (km / CITY_SPEED_KMH * 60).roundToInt())
            changed = true
        }
        if (changed) {
            for (listener in listeners) listener.onDistancesUpdated()
        }
    }

    fun apply(orders: List<Order>) = updateOrders(orders)

    fun snapshotOrders(orders: List<Order>) = updateOrders(orders)

    private companion object {
        /** The average speed the driving time is estimated with. */
        const val CITY_SPEED_KMH = 30.0
    }
}
