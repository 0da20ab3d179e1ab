package app.location4

import android.content.Context
import android.location.Location
import android.location.LocationManager
import app.background.BackgroundTrigger
import app.component.ComponentFactory
import app.coroutine.PultSettings
import app.coroutines.CoroutineCollector
import app.coroutines3.DispatchingSuspendLambda
import app.coroutines4.PresenterCoroutine as CoroutinePresenter
import app.driver.PresenterCoroutine
import app.driver.track.ActionLambda
import app.factory.AppBroadcastReceiver
import app.factory.LocationSource
import app.jobs.JobChecks
import app.location.LocationRequestBuilder
import app.location.LocationRequestConfig
import app.logging.Logger2
import app.parser.TsPayloadParser
import app.util4.FormatUtils
import app.viewcompat.ViewUtilsCompat
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch

class LocationTracker(
    private val context: Context,
    val logger: Logger2,
    pultSettings: PultSettings
) {
    /**
     * SupervisorJob keeps one failed child from cancelling the other collectors launched in this
     * scope.
     */
    val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + SilentExceptionHandler(CoroutineExceptionHandler.Key)
    )

    private val gpsSource = LocationSource(context, ViewUtilsCompat(9))

    val networkSource = LocationSource(context, ComponentFactory(8))

    val providerFlow = MutableSharedFlow<Location>()

    // Reacts to the number of collectors of the location stream.
    private val locationFlow =
        MutableSharedFlow<Location>().also {
            // This collector launches during construction, so scope must stay declared above this
            // property.
            CoroutineCollector(
                BackgroundTrigger(it.subscriptionCount, 1),
                PresenterCoroutine(this, null),
                5
            ).launchIn(scope)
        }

    private val fallbackFlow = MutableSharedFlow<Location>()

    private val locationManager =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val providerListener = AppBroadcastReceiver(this, 7)

    // Current enabled state of the GPS and network providers.
    private val statusFlow =
        MutableStateFlow(getProviderState()).also {
            CoroutineCollector(
                BackgroundTrigger(it.subscriptionCount, 1),
                CoroutinePresenter(this, null, 15),
                5
            ).launchIn(scope)
        }

    private val lastFixTime = -1L
    var collectJob: Job? = null
    var fallbackJob: Job? = null
    private var _request_active = false
    private var is_request_active = false

    /**
     * Starts collecting location updates unless a collection is already running.
     * GPS is preferred; the network provider is used when GPS is unavailable or fails.
     */
    suspend fun startLocationUpdates() {
        // A live collection is kept, so repeated calls never start a second collector.
        if (collectJob?.isActive == true) {
            return
        }
        val request = LocationRequestConfig(
            LocationRequestBuilder().apply {
                // No practical update limit; requests ask for a fix every 5 s, and no faster than
                // every 3 s.
                maxUpdates = Int.MAX_VALUE
                intervalMillis = 5000L
                fastestIntervalMillis = 3000L
            }
        )
        // Records whether the network source was chosen, either because the GPS client is
        // unavailable or because its request threw.
        var usingNetwork = false
        val updates = if (!gpsSource.client.isAvailable()) {
            usingNetwork = true
            networkSource.locationUpdates(request)
        } else {
            try {
                gpsSource.locationUpdates(request)
            } catch (e: Throwable) {
                usingNetwork = true
                networkSource.locationUpdates(request)
            }
        }
        collectJob = CoroutineCollector(updates, DispatchingSuspendLambda(this, null), 5).launchIn(scope)
        // The extra job runs only on the GPS path, and only when JobChecks reports the previous
        // one inactive.
        if (!usingNetwork && JobChecks.isInactive(fallbackJob)) {
            fallbackJob = scope.launch(block = ActionLambda(this, null, 21))
        }
    }

    fun currentKnownLocation(): Location? {
        val location = gpsSource.client.lastKnownLocation()
        // Null only when neither client has a last known location.
        return location ?: networkSource.client.lastKnownLocation()
    }

    /**
     * Fetches the last location, preferring GPS. Mock locations are logged and discarded.
     */
    suspend fun refreshLastLocation(): Location? {
        val location = if (!gpsSource.client.isAvailable()) {
            networkSource.fetchLastLocation()
        } else {
            try {
                gpsSource.fetchLastLocation()
            } catch (e: Throwable) {
                networkSource.fetchLastLocation()
            }
        }
        if (location != null) {
            // Mock fixes are never stored; the caller gets null as if no fix existed.
            if (TsPayloadParser.isMockLocation(location)) {
                logger.log(
                    "LocationProvider",
                    "last mock ${FormatUtils.formatLocation(location)} speed=${location.speed} time=${location.time} ${location.provider}"
                )
                return null
            }
            // Copies the old fix before replacing it, so previousLocation holds its own instance.
            previousLocation = lastLocation?.let { Location(it) }
            lastLocation = location
            logger.log(
                "LocationProvider",
                "last ${FormatUtils.formatLocation(location)} speed=${location.speed} time=${location.time} ${location.provider}"
            )
        }
        return location
    }

    fun getProviderState(): ProviderState {
        // These strings match LocationManager.GPS_PROVIDER and NETWORK_PROVIDER.
        val gpsEnabled = locationManager.isProviderEnabled("gps")
        val networkEnabled = locationManager.isProviderEnabled("network")
        return ProviderState(gpsEnabled, networkEnabled)
    }

    /**
     * Shared by every LocationTracker instance; a write from one tracker is seen by all.
     */
    companion object {
        @JvmField
        var previousLocation: Location? = null

        @JvmField
        var lastLocation: Location? = null

        @JvmField
        var savedLocation: Location? = null
    }
}
