// Stand-in for the map SDK (ru.alneria.sdk, not served by any registry): the types the search
// screen model (SearchViewModel) publishes and calls back with.
package ru.alneria.sdk.directory

import java.util.Locale
import ru.alneria.sdk.DgisObjectId
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.coordinates.GeoRect
import ru.alneria.sdk.positioning.LocationService

sealed class SearchOrSuggestUiItem {
    abstract val title: CharSequence
    abstract val subtitle: CharSequence
    abstract val distanceText: String?

    data class SearchUiItem(
        val directoryObject: DirectoryObject,
        override val title: CharSequence,
        override val subtitle: CharSequence,
        override val distanceText: String?,
        val id: DgisObjectId?,
    ) : SearchOrSuggestUiItem()

    data class SuggestUiItem(
        val item: DirectoryObject?,
        override val title: CharSequence,
        override val subtitle: CharSequence,
        override val distanceText: String?,
        val handler: SuggestHandler,
    ) : SearchOrSuggestUiItem()
}

sealed class SearchUiState {
    object NoResults : SearchUiState()
    object Loading : SearchUiState()
    object SearchClosed : SearchUiState()
    data class Success(val items: List<SearchOrSuggestUiItem>) : SearchUiState()
    data class UpdatedQueryFromSuggest(val query: String, val isSuggestedPerformSearch: Boolean) : SearchUiState()
}

interface AdapterItemCallback {
    fun searchItemTappedCallback(item: SearchOrSuggestUiItem.SearchUiItem)
    fun suggestItemTappedCallback(item: SearchOrSuggestUiItem.SuggestUiItem)
}

interface SearchViewCallback {
    fun directoryObjectChosen(directoryObject: DirectoryObject)
    fun searchAborted()
    fun searchCompletedSuccessfully(items: List<DirectoryObject>)
    fun searchCompletedWithException(message: String)
    fun searchClosed()
}

interface SearchViewConfigurator {
    fun setAllowedSearchResultTypes(allowedSearchResultTypes: List<ObjectType>)
    fun setAllowedSuggestedTypes(allowedSuggestedTypes: List<SuggestedType>)
    fun setAreaOfInterest(rect: GeoRect?)
    fun setLocationProvider(provider: LocationService?)
    fun setPageSize(size: Int)
    fun setSearchType(type: SearchType)
    fun setSortingType(sortingType: SortingType)
    fun setSpatialRestrictions(spatialRestriction: List<GeoPoint>?)
    fun setSuggestorType(suggestorType: SuggestorType)
}

/** Holds a list of callbacks and calls each of them in turn. */
class CallbackManager<T> {
    @Volatile
    private var callbacks: List<T> = emptyList()

    fun setCallbacks(callbacks: List<T>) {
        this.callbacks = callbacks.toList()
    }

    fun notifyCallbacks(action: (T) -> Unit) {
        callbacks.forEach(action)
    }
}

/** Meters as text: whole meters below a kilometre, else kilometres with one decimal. */
internal fun getFormattedKm(meters: Double): String =
    if (meters < 1000) {
        String.format(Locale.getDefault(), "%d м", meters.toInt())
    } else {
        String.format(Locale.getDefault(), "%.1f км", meters / 1000)
    }
