/*
 * Supplies device locations from the fused location client and keeps two pieces of shared state:
 * the newest fix and whether Play services is available. Both awaitLocation and submitOrder first
 * call awaitLastKnownLocation, which checks availability once and caches the answer in
 * playServicesAvailable. awaitLocation returns the cached fix if there is one, and otherwise makes
 * a single request for the client's last location. submitOrder starts repeating updates and
 * delivers them through a shared flow. LocationUpdateCallback writes each fix into lastLocation,
 * and the updates are removed once the flow has no collectors left.
 */
package app.location3

import android.content.Context
import android.location.Location
import android.os.Looper
import app.dispatch.LocationException
import app.location.LocationRequestConfig
import app.location.LocationSource
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.suspendCancellableCoroutine

class LocationProvider(
    context: Context,
) : LocationSource {
    /**
     * SupervisorJob keeps one failed child from cancelling the others, and the empty handler
     * silently swallows uncaught exceptions from coroutines launched here.
     */
    @JvmField internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
    private val fusedClient = LocationServices.getFusedLocationProviderClient(context)
    /**
     * Holds a copy of the newest fix, written by LocationUpdateCallback.
     */
    internal var lastLocation: Location? = null
    /**
     * Null means availability has not been checked yet; any non-null value short-circuits
     * awaitLastKnownLocation.
     */
    @JvmField internal var playServicesAvailable: Boolean? = null
    internal val listeners = mutableListOf<Unit?>()

    override fun getLocation(): Location? = lastLocation

    override suspend fun awaitLocation(): Location? {
        // A cached fix returns without any Play services call or availability check.
        lastLocation?.let { return it }
        if (!awaitLastKnownLocation()) {
            throw LocationException("Google location api not available")
        }

        // This continuation is not cancellable, and a failed task yields null through
        // ResumeNullOnFailure rather than an exception.
        return suspendCoroutine { continuation ->
            fusedClient.lastLocation
                .addOnSuccessListener(
                    FunctionSuccessListener(
                        AwaitLocationListener(
                            continuation = continuation,
                        ),
                    ),
                )
                .addOnFailureListener(
                    ResumeNullOnFailure(
                        continuation = continuation,
                    ),
                )
        }
    }

    override suspend fun submitOrder(config: LocationRequestConfig): Flow<Result<Location>> {
        if (!awaitLastKnownLocation()) {
            throw LocationException("Google location api not available")
        }
        // With the default settings there is no replay and no buffer, so emit waits for collectors
        // and a value is missed by anyone who subscribes later.
        val producer = MutableSharedFlow<Result<Location>>()
        val callback = LocationUpdateCallback(this, producer)
        // Stop location updates once the last collector has gone away
        producer.subscriptionCount
            .drop(1)
            .onEach { count ->
                if (count == 0) {
                    // drop(1) skips the initial count of 0, so removal waits until a collector has
                    // come and gone. For example, counts 0, 1, 0 become 1, 0, and at 0 the updates
                    // are removed and takeWhile ends this watcher.
                    fusedClient.removeLocationUpdates(callback)
                }
            }.takeWhile { count -> count != 0 }
            .launchIn(scope)

        val request =
            LocationRequest
                .Builder(config.intervalMillis)
                .apply {
                    // High accuracy is fixed here, whatever the config asks for.
                    setPriority(Priority.PRIORITY_HIGH_ACCURACY)
                    setIntervalMillis(config.intervalMillis)
                    setMinUpdateIntervalMillis(config.minUpdateIntervalMillis)
                    // After this many fixes the fused provider stops delivering, and the flow then
                    // simply receives nothing more.
                    setMaxUpdates(config.maxUpdates)
                }.build()
        // Results arrive on the main looper, so onLocationResult runs on the main thread and hands
        // emission off to scope.
        fusedClient
            .requestLocationUpdates(request, callback, Looper.getMainLooper())
            .addOnSuccessListener(
                FunctionSuccessListener(
                    LaunchRequestSuccessListener(
                        provider = this,
                        callback = callback,
                        request = request,
                        producer = producer,
                    ),
                ),
            ).addOnFailureListener(
                LocationUpdateFailureListener(
                    sessionProvider = this,
                    producer = producer,
                ),
            )
        // Returns before the request task completes, and updates may begin before anyone collects,
        // so early fixes can be dropped.
        return producer
    }

    /** Stops the fused updates that [callback] receives. */
    internal fun removeUpdates(callback: LocationUpdateCallback) {
        fusedClient.removeLocationUpdates(callback)
    }

    /**
     * Once cached, the stored answer is returned without a new check. Callers that arrive before
     * the first check finishes each start their own check.
     */
    override suspend fun awaitLastKnownLocation(): Boolean =
        playServicesAvailable ?: suspendCancellableCoroutine { continuation ->
            GoogleApiAvailability
                .getInstance()
                .checkApiAvailability(fusedClient)
                .addOnSuccessListener(
                    FunctionSuccessListener(
                        AvailabilitySuccessListener(
                            provider = this,
                            continuation = continuation,
                        ),
                    ),
                ).addOnFailureListener(
                    AvailabilityFailureListener(
                        provider = this,
                        continuation = continuation,
                    ),
                )
        }
}
