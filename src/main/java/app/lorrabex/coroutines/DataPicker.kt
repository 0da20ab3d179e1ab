package app.lorrabex.coroutines

import app.address2.AddressEntity
import app.geo2.LatLngPoint
import app.location4.LocationTracker
import app.places.MapSearchRepository
import app.presenter.StateViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Picks an address on the map: the point the map rests on is looked up through [repository], and
 * the address found becomes [selectedAddress].
 */
class DataPicker(val repository: MapSearchRepository, private val locationTracker: LocationTracker) : StateViewModel<SearchState>() {

    /** The address picked, or the one the screen was opened with. */
    var selectedAddress: AddressEntity? = null

    private var resolveJob: Job? = null

    override fun createInitialState(): SearchState = SearchState(null, selectedAddress, false)

    fun currentState(): SearchState = requireState()

    /** Asks for a fresh location fix and centres the state on it; with no fix the state stays. */
    fun requestLocation() {
        launch {
            val location = locationTracker.refreshLastLocation() ?: return@launch
            setState(currentState().copy(point = com.bumptech.glide.d_2.F(location)))
        }
    }

    /** Looks up the address at [point]; a newer point cancels the lookup still running. */
    fun onCameraIdle(point: LatLngPoint) {
        resolveJob?.cancel()
        resolveJob = launch { OrderFlowContinuation(this@DataPicker, point, 1).invoke(this) }
    }
}
