/*
 * Supplies device locations from Android's LocationManager. submitOrder gives each request its own
 * shared flow of Result values, registers a LocationUpdateListener that emits fixes into it, and
 * records the request in listeners. When the flow's subscriber count first falls back to zero, the
 * listener is unregistered and the record is dropped. awaitLocation answers from lastLocation,
 * which incoming fixes keep current, or else searches a list of providers for their last known
 * fixes.
 */
@file:Suppress("UNCHECKED_CAST")

package location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import app.coroutines.CoroutineCollector
import app.location.LocationRequestConfig
import app.location.LocationSource
import app.scope.AppDispatchers
import app.coroutines.CoroutineLauncher
import coroutines.DelayHelper
import retry.HandlerElement
import kotlinx.coroutines.CoroutineExceptionHandler
import coroutines.ScopeFactory
import androidx.core.location.LocationManagerCompat
import dispatch.IoDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import flow.FlowLauncher
import order.request.RequestFlow

class LocationProvider(context: Context) : LocationSource {
    /**
     * The listeners and submitOrder launch their emits here, off the main thread.
     */
    internal val scope = ScopeFactory.create(HandlerElement(CoroutineExceptionHandler) + IoDispatcher.instance)
    private val locationManager =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    private val listeners = ArrayList<RequestFlow>()
    /**
     * Set on every listener fix and by awaitLocation's search; it stays null until either happens.
     */
    internal var lastLocation: Location? = null

    @SuppressLint("MissingPermission")
    override suspend fun submitOrder(request: LocationRequestConfig): Flow<Result<Location>> {
        // The caller collects this flow, and the listener emits into it.
        val collector = FlowLauncher.create()
        val listener = LocationUpdateListener(
            this, collector
        )
        // Collection starts before the manager check, so the collector is running on both return
        // paths.
        // Once a collector has come and the last one has gone, the updates are stopped.
        FlowLauncher.collectIn(
            collector.subscriptionCount.drop(1).onEach { count -> if (count == 0) removeUpdates(listener, collector) }.takeWhile { it != 0 },
            scope
        )
        val manager = locationManager
        // No listener is registered or recorded on this path, but the caller still gets the flow
        // and receives one failure.
        if (manager == null) {
            scope.launch {
                    // Because the failure is emitted after a delay rather than at once, a caller
                    // that starts collecting before then receives it.
                    DelayHelper.delay(1000L)
                    collector.emit(Result.failure<Location>(IllegalStateException("No location service available")))
            }
            return collector as Flow<Result<Location>>
        }

        // Locked because removeUpdates edits the same list from a coroutine in scope.
        synchronized(listeners) {
            listeners += RequestFlow(
                listener, request, collector
            )
        }

        // Minimum time between updates; the minimum distance is fixed at 1 metre.
        val minTimeMs = request.minTimeMillis

        val criteria = Criteria().apply {
            accuracy = Criteria.ACCURACY_FINE
            bearingAccuracy = Criteria.ACCURACY_HIGH
            horizontalAccuracy = Criteria.ACCURACY_HIGH
            verticalAccuracy = Criteria.ACCURACY_HIGH
            powerRequirement = Criteria.POWER_HIGH
            isAltitudeRequired = false
            isSpeedRequired = false
        }

        // Callbacks run on the main looper, so lastLocation is written on the main thread.
        manager.requestLocationUpdates(
            minTimeMs,
            1.0f,
            criteria,
            listener,
            Looper.getMainLooper()
        )

        return collector as Flow<Result<Location>>
    }

    override suspend fun awaitLastKnownLocation(): Boolean {
        // Answers true at once without reading any location.
        return true
    }

    override fun getLocation(): Location? = lastLocation

    /** Unregisters [listener] from the location manager and forgets the request of [flow]. */
    internal fun removeUpdates(listener: LocationUpdateListener, flow: MutableSharedFlow<*>) {
        locationManager?.removeUpdates(listener)
        // Matches by identity, so only the request that owns this flow is removed.
        synchronized(listeners) { listeners.removeAll { it.flow === flow } }
    }

    @SuppressLint("MissingPermission")
    override suspend fun awaitLocation(): Location? {
        // A cached fix skips the search, so the manager is queried only while no fix is cached.
        if (lastLocation != null) return lastLocation
        val sdk = Build.VERSION.SDK_INT
        val manager = locationManager
        // The fused provider is only tried from API 31 on
        val candidates = if (sdk >= 31) {
            arrayOf("fused", "gps", "network", "passive")
        } else {
            arrayOf("gps", "network", "passive")
        }
        // Providers are tried in order. The first available one with a fix decides the result; one
        // without a fix passes on to the next.
        for (provider in candidates) {
            // From API 31 this asks whether location is switched on at all, which gives the same
            // answer for every provider; below API 31 it asks only whether the manager knows the
            // provider.
            val available = if (sdk >= 31) {
                manager != null && LocationManagerCompat.isLocationEnabled(manager)
            } else {
                manager?.allProviders?.contains(provider) == true
            }
            if (available) {
                val loc = manager?.getLastKnownLocation(provider)
                if (loc != null) {
                    lastLocation = loc
                    return loc
                }
            }
        }
        // Null when no provider yields a fix; lastLocation stays unset, so the next call searches
        // again.
        return null
    }

}
