package app.location4

import android.content.Context
import android.location.Location
import android.location.LocationManager
import app.component.ComponentFactory
import app.coroutine.PultSettings
import app.coroutines.CoroutineCollector
import app.coroutines3.DispatchingSuspendLambda
import app.coroutines4.PresenterCoroutine as CoroutinePresenter
import app.driver.PresenterCoroutine
import app.driver.track.ActionLambda
import app.factory.AppBroadcastReceiver
import app.location.LocationSource
import app.location3.LocationProvider as FusedLocationProvider
import location.LocationProvider as SystemLocationProvider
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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch

class LocationTracker(
    val context: Context,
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

    private val gpsSource: LocationSource = FusedLocationProvider(context)

    val networkSource: LocationSource = SystemLocationProvider(context)

    val providerFlow = MutableSharedFlow<Location>()

    // Reacts to the number of collectors of the location stream.
    private val locationFlow =
        MutableSharedFlow<Location>().also {
            // This collector launches during construction, so scope must stay declared above this
            // property.
            CoroutineCollector(
                it.subscriptionCount,
                PresenterCoroutine(this),
                5
            ).launchIn(scope)
        }

    /** The location fixes; collecting it keeps the location updates running. */
    val locations: MutableSharedFlow<Location>
        get() = locationFlow

    /** Whether each fix received is a mock one; mock fixes reach no other flow. */
    val isMockFlow = MutableSharedFlow<Boolean>()

    /** Whether the latest fix received was a mock one. */
    @Volatile
    var isMock = false

    /** When a received fix was last logged. */
    var lastLogTime = -1L

    /** Whether the latest fix is a mock one, each time that changes. */
    val mockLocationStates: Flow<Boolean>
        get() = isMockFlow.distinctUntilChanged()

    private val fallbackFlow = MutableSharedFlow<Location>()

    private val locationManager =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val providersReceiver = AppBroadcastReceiver(this, 7)

    /** Whether [providersReceiver] is registered, so it is registered once. */
    var receiverRegistered = false

    // Current enabled state of the GPS and network providers.
    val stateFlow =
        MutableStateFlow(getProviderState()).also {
            CoroutineCollector(
                it.subscriptionCount,
                CoroutinePresenter(this, 15),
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
        val updates = if (!gpsSource.awaitLastKnownLocation()) {
            usingNetwork = true
            networkSource.submitOrder(request)
        } else {
            try {
                gpsSource.submitOrder(request)
            } catch (e: Throwable) {
                usingNetwork = true
                networkSource.submitOrder(request)
            }
        }
        collectJob = CoroutineCollector(updates, ActionLambda(this), 5).launchIn(scope)
        // The extra job runs only on the GPS path, and only when JobChecks reports the previous
        // one inactive.
        if (!usingNetwork && JobChecks.isInactive(fallbackJob)) {
            fallbackJob = scope.launch(block = DispatchingSuspendLambda(this, null, 21) as suspend CoroutineScope.() -> Unit)
        }
    }

    /** The last real fix this tracker took in, shared by all trackers; null before the first. */
    fun lastLocation(): Location? = lastLocation

    fun getLastKnownLocation(): Location? {
        val location = gpsSource.getLocation()
        // Null only when neither client has a last known location.
        return location ?: networkSource.getLocation()
    }

    /**
     * Fetches the last location, preferring GPS. Mock locations are logged and discarded.
     */
    suspend fun refreshLastLocation(): Location? {
        val location = if (!gpsSource.awaitLastKnownLocation()) {
            networkSource.awaitLocation()
        } else {
            try {
                gpsSource.awaitLocation()
            } catch (e: Throwable) {
                networkSource.awaitLocation()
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

    /**
     * Whether a real position is held: a fix has come in, the latest one was not a mock and a
     * location provider is on.
     */
    val state: TrackerState
        get() {
            val providers = getProviderState()
            return TrackerState(lastLocation != null && !isMock && (providers.gps || providers.network))
        }

    /** The providers were switched on or off: the new state is published on [stateFlow]. */
    fun onProvidersChanged(state: ProviderState) {
        stateFlow.value = state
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
