package app.distances

import app.address2.AddressEntity
import app.geo.DistanceCalculator
import app.location4.LocationTracker
import app.order3.Order
import app.repository.NetworkRepository
import distances.DistanceInfo
import geo.GeoPoint
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.roundToInt

/**
 * Keeps the distance from the driver to the first address of each order the pools hand in, with
 * an estimated driving time, and tells the registered listeners when they change. Distances are
 * straight lines from the last known location until driving distances from [networkRepository]
 * are published ([publishRoadDistances]).
 */
class OrderDistancesHelper(
    private val networkRepository: NetworkRepository,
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

    /** The repository the driving distances are asked from (C6.l_2 kind 8). */
    val repository: NetworkRepository
        get() = networkRepository

    /** Scope the follow-up of a distance answer runs in. */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Set while a driving-distance request is on its way; cleared when its answer arrives. */
    val requestRunning = AtomicBoolean(false)

    /**
     * The driving distances to the orders' first addresses by order id; a request only fills the
     * entries already here. Code reading it locks the map, as the answer is applied under its lock.
     */
    val dist_to_ain = HashMap<Long, DistanceInfo>()

    /**
     * Hands the driving distances measured so far to the readers in place of the straight-line
     * ones, with the driving time in minutes, and tells the listeners.
     */
    fun publishRoadDistances() {
        var changed = false
        synchronized(dist_to_ain) {
            for ((id, info) in dist_to_ain) {
                if (info.updatedAt > 0L) {
                    cache[id] = TravelDistance(info.distanceKm, (info.duration / 60.0).roundToInt())
                    changed = true
                }
            }
        }
        if (changed) {
            for (listener in listeners) listener.onDistancesUpdated()
        }
    }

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

    @get:JvmName("getDistancesValue")
    val distances: Map<Long, TravelDistance>
        get() = getDistances()

    fun snapshot(): Map<Long, TravelDistance> = getDistances()

    /**
     * Measures the distance to each order from the last known location and tells the listeners
     * afterwards, on [scope]. Without a location, or for orders without a located address,
     * nothing changes.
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
            scope.launch { for (listener in listeners) listener.onDistancesUpdated() }
        }
    }

    /**
     * Asks [repository] for the driving distances from the last known location to the orders'
     * first addresses (C6.l_2 kind 8), one request at a time; the answer fills [dist_to_ain] and
     * is published. Without a location or an order with an address nothing is asked.
     */
    fun requestRoadDistances(orders: List<Order>) {
        val location = locationTracker.getLastKnownLocation() ?: return
        val targets = ArrayList<Pair<Long, GeoPoint>>()
        synchronized(orders) {
            for (order in orders) {
                val address = order.addresses.firstOrNull() as? AddressEntity ?: continue
                targets.add(Pair(order.orderId, address.point))
            }
        }
        if (targets.isEmpty() || !requestRunning.compareAndSet(false, true)) return
        synchronized(dist_to_ain) {
            for ((id, _) in targets) dist_to_ain.getOrPut(id) { DistanceInfo() }
        }
        W7.F_2.h(scope, null, null, C6.l_2(this, GeoPoint(location.latitude, location.longitude), targets, null, 8), 3)
    }

    fun apply(orders: List<Order>) = updateOrders(orders)

    fun snapshotOrders(orders: List<Order>) = updateOrders(orders)

    private companion object {
        /** The average speed the driving time is estimated with. */
        const val CITY_SPEED_KMH = 30.0
    }
}
