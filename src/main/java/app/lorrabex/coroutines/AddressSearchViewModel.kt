package app.lorrabex.coroutines

import androidx.lifecycle.MutableLiveData
import app.address2.AddressEntity
import app.geo2.LatLngPoint
import app.places.MapSearchRepository
import app.presenter.StateViewModel
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The address search screen's state: the query, the addresses found for it and the address
 * picked. Each new query cancels the search still running for the previous one.
 */
class AddressSearchViewModel(val repository: MapSearchRepository) : StateViewModel<Any>() {

    /** The language the addresses are asked for in: the device's. */
    val location: String
        get() = Locale.getDefault().language

    /** The addresses the last search found. */
    var results: List<*> = emptyList<Any>()

    /** The address picked, or the one the screen was opened with. */
    var address: AddressEntity? = null

    /** The point the search is centred on. */
    var searchCenter: LatLngPoint? = null

    /** The query shown in the search field. */
    val queryLiveData = MutableLiveData<String>()

    private var searchJob: Job? = null

    override fun createInitialState(): Any = ListHolder(emptyList<Any>())

    /** Searches for [query], after a short pause in typing. */
    fun search(query: String) {
        searchJob?.cancel()
        searchJob = launch { OrderFlowContinuation(this@AddressSearchViewModel, query, 0).invoke(this) }
    }

    /** A picked address becomes the screen's address and fills the search field. */
    fun onItemClick(item: Any?) {
        val picked = item as? AddressEntity ?: return
        address = picked
        queryLiveData.value = picked.buildTitle(true) ?: ""
    }
}
