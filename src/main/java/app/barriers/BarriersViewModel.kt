/*
 * Holds the barriers screen's state for one order group and drives it from the driver's position
 * and two remote services. Tracker positions arrive through onInit and go to updateDriverLocation,
 * which launches a coroutine task only after a large enough move and only when no earlier location
 * job is still running. loadBarriers fetches phone parts from the dispatch side, then the parking
 * service's gates for nearestBarrier, and shows them sorted by distance. openBarrier acts on the
 * Barrier that loadBarriers placed in the footer. findNearestBarrier picks the order's closest
 * address within 500, looking it up again by position when its details are incomplete.
 */
package app.barriers

import android.app.Application
import android.location.Location
import app.address2.AddressDetails
import app.address2.AddressEntity
import app.balance.PultCoroutineTask
import app.geo.DistanceCalculator
import app.geo2.LatLngPoint
import app.location4.LocationTracker
import app.notification.AppNotificationBuilder
import app.notification.AppNotificationManager
import app.orders.ExecutingOrdersHelper
import app.orders4.InterviewRepository
import search.ParseResult as AddressSearchResponse
import app.places.MapSearchRepository
import app.presenter.StateViewModel
import app.settings4.ShiftSettings
import app.util2.PeriodicLaunchers
import app.util4.ErrorMessageMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import parking.ParkingRepository
import app.driver.track.OrderTimerAction
import app.maps.util.AppType
import app.settings.AppSettings
import barrierresponses.BarriersListResponse
import parking.ParkingOrderRequest
import parking.BarrierOpenRequest
import barrierresponses.OpenBarrierResponse
import pultapiresponse.PartOfClientAndDriverPhoneResponse

class BarriersViewModel(private val context: Application, private val externalApiRepository: ParkingRepository, private val mapRepository: MapSearchRepository, private val otherRepository: InterviewRepository, private val gpsLocationProvider: LocationTracker, private val appNotificationController: AppNotificationManager, private val appNotificationBuilder: AppNotificationBuilder, private val apiErrorUtils: ErrorMessageMapper, private val executingOrdersHelper: ExecutingOrdersHelper, tempPrefs: ShiftSettings) : StateViewModel<BarriersViewState>() {
    /**
     * Order group the screen works for. It keys the order lookup and both phone requests, and is
     * sent as text to the parking service; it stays 0 until assigned.
     */
    var groupId: Long = 0

    /**
     * Position from the last accepted update. Later moves are measured from here, so it changes
     * only on the first fix, on a forced update or after a move past 250.
     */
    var lastLatLng: LatLngPoint? = null

    /**
     * Address that loadBarriers and openBarrier send to the parking service; while it is null,
     * loadBarriers shows the empty state.
     */
    var nearestBarrier: AddressEntity? = null

    /**
     * Job from the last launch in updateDriverLocation, kept so the next accepted position can
     * check whether it is still running.
     */
    var locationJob: Job? = null

    var updateJob: Job? = null

    var statusText: String = ""

    override fun onInit() {
        // Each emitted position is collected in this view model's scope until that scope is
        // cancelled.
        gpsLocationProvider.providerFlow.onEach(::onLocationChanged).launchIn(this)
    }

    private fun onLocationChanged(location: Location) {
        // force is false, so positions within 250 of the last accepted one are dropped.
        updateDriverLocation(com.bumptech.glide.d_2.F(location), false)
    }

    override fun createInitialState(): BarriersViewState {
        // Starts from the tracker's last known location if it has one, with the hidden footer, no
        // barriers and both flags off.
        val extra: Location? = LocationTracker.lastLocation
        val barrierList: List<Barrier> = emptyList()
        return BarriersViewState(if (extra != null) com.bumptech.glide.d_2.F(extra) else null, HiddenState, barrierList, false, false)
    }

    @Suppress("UNCHECKED_CAST")
    fun updateDriverLocation(latLng: LatLngPoint, force: Boolean) {
        val lastLocation = this.lastLatLng
        // A forced call or the first call always passes. Otherwise a move of 300 passes, while 250
        // or less is dropped because the test is strictly greater.
        if ((force || lastLocation == null) || DistanceCalculator.distanceBetween(lastLocation.xCoord, lastLocation.yCoord, latLng.xCoord, latLng.yCoord) > 250.0f) {
            // This is stored even when no job starts below, so the next threshold is measured from
            // the new point.
            this.lastLatLng = latLng
            // A new job starts only when PeriodicLaunchers.isInactive accepts the previous one;
            // the new job replaces it in locationJob.
            if (PeriodicLaunchers.isInactive(this.locationJob)) {
                this.locationJob = launch(block = PultCoroutineTask(this, latLng, null, 3) as suspend CoroutineScope.() -> Unit)
            }
        }
    }

    /**
     * Lists the barriers at [nearestBarrier], the order's address nearest to the driver at [latLng]:
     * the dispatch server gives the parts of the driver's and the client's phones (OrderTimerAction
     * kind 6) that the parking service's request carries, and the service answers the address's
     * gates. The footer shows the nearest gate, the empty state when there is none or no address is
     * near, and the connection error when either request fails.
     */
    suspend fun loadBarriers(latLng: LatLngPoint) {
        val address = nearestBarrier
        // Every later setState starts from this copy, so the driver location is updated whatever
        // the outcome.
        val state = requireState().copy(driverLocation = latLng)
        if (address == null) {
            setState(state.copy(footerState = EmptyState, barriers = emptyList()))
            return
        }
        // The footer shows ScreenStatus while the two requests run.
        setState(state.copy(footerState = ScreenStatus))
        val phones = OrderTimerAction(otherRepository, groupId, 6)(this) as PartOfClientAndDriverPhoneResponse
        val response = if (phones.isOk) {
            // The country comes from the AppType matched to the stored APP_TYPE setting, with
            // UNKNOWN as the fallback.
            val country = AppType.findOrDefault(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN")).country
            ParkingOrderRequest(groupId.toString(), address.location, externalApiRepository, country, address, phones.clientPart, phones.driverPart).run() as BarriersListResponse
        } else null
        // A failed phone lookup leaves response null, so both kinds of failure end in the same
        // connection error.
        if (response == null || !response.isOk) {
            setState(state.copy(footerState = ConnectionErrorState))
            return
        }
        // Distances are measured from the latLng passed in, not from lastLatLng.
        val barriers = response.barriers.map { gate ->
            val point = LatLngPoint(gate.coordinates.latitude, gate.coordinates.longitude)
            Barrier(gate.id, gate.name, gate.number, point, DistanceCalculator.distanceBetween(latLng.xCoord, latLng.yCoord, point.xCoord, point.yCoord))
        }.sortedBy { it.distanceMeters }
        // Sorting ascending puts the closest gate first. For example, gates at 40 and 15 become
        // [15, 40] and the footer shows the one at 15; an empty list gives EmptyState.
        setState(state.copy(footerState = barriers.firstOrNull() ?: EmptyState, barriers = barriers))
    }

    /**
     * Asks the parking service to open the barrier shown in the footer, sending the driver's and
     * the client's phone parts (OrderTimerAction kind 6) and the driver's position; the button
     * shows progress meanwhile, and the service's message, or the error, is shown as a notification.
     */
    fun openBarrier() {
        val state = requireState()
        // Does nothing unless the footer currently holds a loaded Barrier.
        val barrier = state.footerState as? Barrier ?: return
        setState(state.copy(isOpenProgressVisible = true))
        launch {
            val phones = OrderTimerAction(otherRepository, groupId, 6)(this) as PartOfClientAndDriverPhoneResponse
            val response = if (phones.isOk) {
                val country = AppType.findOrDefault(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN")).country
                // The position sent is the driver location captured before launch, or the
                // barrier's own point when no location is known.
                BarrierOpenRequest(barrier.id, state.driverLocation ?: barrier.latLng, externalApiRepository, phones.driverPart, phones.clientPart, country, nearestBarrier, groupId.toString()).run() as OpenBarrierResponse
            } else null
            // The state is read again here, so changes made while the requests ran are kept and
            // only the progress flag is cleared.
            setState(requireState().copy(isOpenProgressVisible = false))
            // When the phone lookup failed, response is null and the phone response's error is
            // shown instead.
            val error = response?.error ?: phones.error
            // On success the notification shows the response error's title, which may be null.
            // Otherwise the error is mapped to text, or the mapper's default message is used when
            // there is no error.
            appNotificationController.show(if (response != null && response.isOk) appNotificationBuilder.buildInfo(error?.title)
                else appNotificationBuilder.build(error?.let { apiErrorUtils.resolveErrorMessage(it) } ?: apiErrorUtils.defaultMessage))
        }
    }

    fun showNoLocationMessage() {
        // Only shows a notification; isNoLocationMessageVisible in the state is not touched.
        val obj = this.appNotificationBuilder.build(this.context.getString(2131952335))
        this.appNotificationController.show(obj)
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun findNearestBarrier(latLng: LatLngPoint): AddressEntity? {
        var nearestBarrier: AddressEntity?
        val orderById = this.executingOrdersHelper.findOrder(this.groupId) ?: return null
        val iterator: Iterator<AddressEntity> = orderById.addresses.iterator() as Iterator<AddressEntity>
        if (!iterator.hasNext()) {
            nearestBarrier = null
        } else {
            val next = iterator.next()
            // The first address is the starting candidate. With a single address no comparison is
            // made, but the 500 limit below still applies.
            nearestBarrier = next
            if (iterator.hasNext()) {
                var minObjectOrDefault: Float = DistanceCalculator.distanceBetween(
                    latLng.xCoord,
                    latLng.yCoord,
                    next.location.xCoord,
                    next.location.yCoord
                )
                while (iterator.hasNext()) {
                    val addressEntity = iterator.next()
                    val distance: Float = DistanceCalculator.distanceBetween(
                        latLng.xCoord,
                        latLng.yCoord,
                        addressEntity.location.xCoord,
                        addressEntity.location.yCoord
                    )
                    // The comparison is strict, so on a tie the earlier address is kept.
                    if (minObjectOrDefault.compareTo(distance) > 0) {
                        nearestBarrier = addressEntity
                        minObjectOrDefault = distance
                    }
                }
            }
        }
        if (nearestBarrier == null) {
            return null
        }
        // A nearest address farther than 500 gives null; one at exactly 500 is kept.
        if (!(DistanceCalculator.distanceBetween(latLng.xCoord, latLng.yCoord, nearestBarrier.location.xCoord, nearestBarrier.location.yCoord) <= 500.0f)) {
            return null
        }
        val details: AddressDetails = nearestBarrier.details
        // The stored address is returned only if highway, house and parent are all non-empty.
        // Otherwise the result is the first address of the position search, or null when that
        // search finds none.
        return if (details.highway.length > 0 && details.house.length > 0 && details.parent.length > 0) {
            nearestBarrier
        } else {
            // The stored address lacks details, so it is looked up again by position
            withContext(
                mapRepository.dispatchers.io,
                PultCoroutineTask(mapRepository, latLng, null, 5) as suspend CoroutineScope.() -> AddressSearchResponse
            ).addresses.firstOrNull()
        }
    }
}
