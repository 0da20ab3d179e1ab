/*
 * Drives a search panel: typed text flows through queryFlow into suggest requests, and explicit
 * searches go through runSearch, both via the current searchManager. Results from either path are
 * written to _currentItems, and a combine with the visibility flag turns them into the uiState the
 * view observes; taps and closing set uiState directly. The configuration setters only store
 * values, which are read when the next suggest or search query is built. Item taps and search
 * outcomes are reported through the callback manager, and all coroutines run in a private
 * MainScope that onCleared cancels.
 */
package ru.alneria.sdk.directory

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan

import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import ru.alneria.sdk.DGis
import ru.alneria.sdk.Future
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.coordinates.GeoRect
import ru.alneria.sdk.coordinates.distance
import ru.alneria.sdk.geometry.point
import ru.alneria.sdk.positioning.LocationService

internal class SearchViewModel(options: SearchOptions) : ViewModel(), SearchViewConfigurator {

    internal class Factory(
        private val options: SearchOptions
    ) : ViewModelProvider.Factory {
        /**
         * Returns a SearchViewModel for whatever class is requested, built from the options handed
         * to the factory; the cast is unchecked.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SearchViewModel(options) as T
        }
    }

    /**
     * Plain mutable field, read each time a suggest or search query is built, so a change takes
     * effect only with the next query.
     */
    var areaOfInterestFlow: GeoRect? = null

    private var locationSource: LocationService? = null

    private val _currentItems: MutableStateFlow<List<SearchOrSuggestUiItem>> =
        MutableStateFlow(listOf())
    private val _isResultsVisible: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private val _uiState: MutableStateFlow<SearchUiState> = MutableStateFlow(SearchUiState.NoResults)
    /**
     * A separate MainScope, not the lifecycle scope, so onCleared must cancel it or the collectors
     * started in init keep running.
     */
    private val viewModelScope: CoroutineScope = MainScope()

    private var searchFuture: Future<SearchResult>? = null
    /**
     * Closed before each new suggest and by runSearch and hideSearchResults, so a stale suggest
     * result cannot overwrite newer items.
     */
    var suggestFuture: Future<SuggestResult>? = null
    var spatialRestrictionsFlow: List<GeoPoint>? = null

    /**
     * Used as the suggest limit and as the search page size alike.
     */
    var pageSizeFlow: Int = options.pageSize
    private var sortingTypeFlow: SortingType = options.sortingType
    var suggestorTypeFlow: SuggestorType = options.suggestorType
    var allowedSuggestedTypesFlow: List<SuggestedType> = listOf()
    /**
     * An empty list means no result-type restriction is set on the search builder.
     */
    private var allowedSearchResulTypes: List<ObjectType> = listOf()
    private val queryFlow: MutableStateFlow<String> = MutableStateFlow("")
    /**
     * Loading is shown only for the first non-empty query after the query was empty; the empty
     * branch resets this flag.
     */
    var isSuggestEmittingForFirstTime: Boolean = true

    /**
     * Each tap puts the item's title text back into the query field through an
     * UpdatedQueryFromSuggest state.
     */
    val adapterItemCallback = object : AdapterItemCallback {
        override fun searchItemTappedCallback(item: SearchOrSuggestUiItem.SearchUiItem) {
            _uiState.value = SearchUiState.UpdatedQueryFromSuggest(
                query = item.title.toString(), isSuggestedPerformSearch = false
            )
            searchViewCallbackManager.notifyCallbacks { it.directoryObjectChosen(item.directoryObject) }
        }

        override fun suggestItemTappedCallback(item: SearchOrSuggestUiItem.SuggestUiItem) {
            // The three handler checks are independent, not else-if, so every handler kind that
            // matches runs its branch.
            if (item.handler.isObjectHandler) {
                _uiState.value = SearchUiState.UpdatedQueryFromSuggest(
                    query = item.title.toString(), isSuggestedPerformSearch = false
                )

                searchViewCallbackManager.notifyCallbacks {
                    it.directoryObjectChosen(
                        item.handler.asObjectHandler!!.item
                    )
                }
            }

            if (item.handler.isPerformSearchHandler) {
                _uiState.value = SearchUiState.UpdatedQueryFromSuggest(
                    query = item.title.toString(), isSuggestedPerformSearch = false
                )

                // Goes through the private performSearch, which rebuilds the handler's query with
                // the current page size, area, restrictions, sorting and allowed types.
                performSearch(item.handler.asPerformSearchHandler!!.searchQuery)
            }

            if (item.handler.isIncompleteTextHandler) {
                val currentText = queryFlow.value
                val query = item.handler.asIncompleteTextHandler!!.queryText

                // Unlike the other branches, no search starts and nothing is reported; the query
                // text goes to the UI with isSuggestedPerformSearch set to true.
                _uiState.value = SearchUiState.UpdatedQueryFromSuggest(
                    query = query,
                    isSuggestedPerformSearch = true
                )
            }
        }
    }

    private val searchViewCallbackManager: CallbackManager<SearchViewCallback> = CallbackManager()

    fun setSearchViewCallbacks(callbacks: List<SearchViewCallback>) {
        searchViewCallbackManager.setCallbacks(callbacks)
    }

    val uiState: StateFlow<SearchUiState> = _uiState

    var searchManager: SearchManager = options.searchType.searchManager(DGis.context())

    init {
        // Results are only shown when there are items and the results panel is visible.
        viewModelScope.launch {
            // The combine is cold, so only stateIn starting it in this scope makes the lambda run;
            // it recomputes uiState whenever either the items or the visibility changes.
            combine(_currentItems, _isResultsVisible) { items, isVisible ->
                _uiState.value = when {
                    items.isEmpty() -> SearchUiState.NoResults
                    !isVisible -> SearchUiState.NoResults
                    else -> SearchUiState.Success(items)
                }
            }.stateIn(viewModelScope)
        }

        // Every query change cancels the pending suggest request and starts a new one.
        viewModelScope.launch {
            // queryFlow is a StateFlow, so setting the same text twice in a row emits once and
            // sends no second suggest. Its initial empty value also takes the else branch when
            // collection starts.
            queryFlow.collect { query ->
                suggestFuture?.close()
                if (query.isNotEmpty()) {
                    if (isSuggestEmittingForFirstTime) {
                        _uiState.value = SearchUiState.Loading
                        isSuggestEmittingForFirstTime = false
                    }

                    // All settings are read at this point, so a setter called later applies only
                    // to the next query change.
                    val querySuggest = SuggestQueryBuilder.fromQueryText(query)
                        .setLimit(pageSizeFlow)
                        .setAreaOfInterest(areaOfInterestFlow)
                        .setSuggestorType(suggestorTypeFlow)
                        .setSpatialRestriction(spatialRestrictionsFlow)

                    // With an empty list the builder gets no allowed types.
                    if (allowedSuggestedTypesFlow.isNotEmpty()) {
                        querySuggest.setAllowedResultTypes(allowedSuggestedTypesFlow)
                    }

                    val suggest = querySuggest.build()

                    suggestFuture = searchManager.suggest(suggest)
                    suggestFuture?.onComplete(
                        { result ->
                            if (result.suggests.isEmpty()) {
                                // If the items were already empty, assigning another empty list
                                // emits nothing, so the combine would not run; this line sets
                                // NoResults for that case.
                                _uiState.value = SearchUiState.NoResults
                            }
                            _currentItems.value = result.suggests.map { it.toSuggestUiItem() }
                        },
                        { _ ->
                            _currentItems.value = listOf()
                            _uiState.value = SearchUiState.NoResults
                        }
                    )
                } else {
                    // An empty query clears the items, which the combine turns into NoResults, and
                    // reports searchAborted.
                    suggestFuture?.close()
                    _currentItems.value = listOf()
                    searchViewCallbackManager.notifyCallbacks { it.searchAborted() }
                    isSuggestEmittingForFirstTime = true
                }
            }
        }
    }

    private fun Suggest.toSuggestUiItem(): SearchOrSuggestUiItem.SuggestUiItem {
        var distanceText: String? = null
        // A distance is shown only when a location service is set, it has a last location, the
        // handler is an object handler and the object has a marker position; otherwise
        // distanceText stays null.
        val location = locationSource?.lastLocation

        val item = if (handler.isObjectHandler && location != null) {
            handler.asObjectHandler!!.item.markerPosition?.point?.distance(
                GeoPoint(
                    location.latitude,
                    location.longitude
                )
            )?.let {
                distanceText = getFormattedKm(it)
            }
            // Non-object suggests get a null item, so only object suggests carry a directory
            // object into the UI item.
            handler.asObjectHandler!!.item
        } else null

        return SearchOrSuggestUiItem.SuggestUiItem(
            item,
            boldMatchedSubstrings(
                title.text, title.matchedParts
            ),
            boldMatchedSubstrings(
                subtitle.text, subtitle.matchedParts
            ),
            distanceText,
            handler
        )
    }

    private fun DirectoryObject.toSearchUiItem(): SearchOrSuggestUiItem.SearchUiItem {
        var distanceText: String? = null
        val location = locationSource?.lastLocation

        if (location != null) {
            markerPosition?.point?.distance(GeoPoint(location.latitude, location.longitude))?.let {
                distanceText = getFormattedKm(it)
            }
        }

        // The whole title is bold, unlike suggest items, where only the matched parts are bold.
        val boldTitle = buildSpannedString {
            bold {
                append(this@toSearchUiItem.title)
            }
        }

        val subtitle = buildSpannedString {
            append(this@toSearchUiItem.subtitle)
        }

        return SearchOrSuggestUiItem.SearchUiItem(
            this@toSearchUiItem,
            boldTitle,
            subtitle,
            distanceText,
            id
        )
    }

    // Matched parts are given as UTF-8 byte offsets, so each part is decoded before it is located in the text.
    private fun boldMatchedSubstrings(
        text: String,
        matchedParts: List<MarkedUpTextSpan>,
    ): SpannedString {
        // Offsets count UTF-8 bytes of text, not chars. For "Кафе", offset 0 and length 4 cover
        // the bytes of "Ка", which is then found at chars 0 to 2. The bytes before the offset are
        // decoded to get the char position of each part.
        val bytes = text.toByteArray()
        val spannable: Spannable = SpannableString.valueOf(text)
        matchedParts.forEach {
            val substring =
                bytes.copyOfRange(it.offset.toInt(), it.offset.toInt() + it.length.toInt()).decodeToString()
            val start = bytes.copyOfRange(0, it.offset.toInt()).decodeToString().length
            val end = start + substring.length
            // INCLUSIVE_EXCLUSIVE means text inserted at the span start would be bold, while text
            // inserted at the end would not.
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        // Copies the marks into an immutable SpannedString.
        return SpannedString(spannable)
    }

    private fun runSearch(query: SearchQuery) {
        // Closing the pending suggest stops its result from replacing the search results in
        // _currentItems.
        suggestFuture?.close()
        searchFuture?.close()

        searchFuture = searchManager.search(query)
        searchFuture?.onComplete(
            { result ->
                result.firstPage?.let { firstPage ->
                    _currentItems.value = firstPage.items.map { it.toSearchUiItem() }
                    // A result without a first page is still reported as a success, with an empty
                    // list.
                    searchViewCallbackManager.notifyCallbacks { it.searchCompletedSuccessfully(firstPage.items) }
                } ?: run {
                    _currentItems.value = listOf()
                    searchViewCallbackManager.notifyCallbacks { it.searchCompletedSuccessfully(listOf()) }
                }
            },
            { exception ->
                _currentItems.value = listOf()
                // A null exception message is reported as an empty string.
                searchViewCallbackManager.notifyCallbacks { it.searchCompletedWithException(exception.message.orEmpty()) }
            }
        )
    }

    fun closeSearch() {
        searchViewCallbackManager.notifyCallbacks { it.searchClosed() }
        // Set directly, so the combine overwrites it with the next change to the items or the
        // visibility.
        _uiState.value = SearchUiState.SearchClosed
    }

    fun hideSearchResults() {
        suggestFuture?.close()
        searchFuture?.close()
        // If visibility was true, the combine now sets NoResults even though the items are kept.
        _isResultsVisible.value = false
    }

    fun showSearchResults() {
        _isResultsVisible.value = true
    }

    override fun onCleared() {
        viewModelScope.cancel()
    }

    override fun setAllowedSearchResultTypes(allowedSearchResultTypes: List<ObjectType>) {
        allowedSearchResulTypes = allowedSearchResultTypes
    }

    override fun setAllowedSuggestedTypes(allowedSuggestedTypes: List<SuggestedType>) {
        allowedSuggestedTypesFlow = allowedSuggestedTypes
    }

    override fun setAreaOfInterest(rect: GeoRect?) {
        areaOfInterestFlow = rect
    }

    override fun setLocationProvider(provider: LocationService?) {
        locationSource = provider
    }

    override fun setPageSize(size: Int) {
        pageSizeFlow = size
    }

    override fun setSearchType(type: SearchType) {
        // Later suggests and searches use the new manager; futures already started keep the ones
        // they came from.
        searchManager = type.searchManager(DGis.context())
    }

    override fun setSortingType(sortingType: SortingType) {
        sortingTypeFlow = sortingType
    }

    override fun setSpatialRestrictions(spatialRestriction: List<GeoPoint>?) {
        spatialRestrictionsFlow = spatialRestriction
    }

    override fun setSuggestorType(suggestorType: SuggestorType) {
        suggestorTypeFlow = suggestorType
    }

    /**
     * Builds the search from the current query text with the same settings as the suggest path,
     * plus sorting.
     */
    fun performSearch() {
        runSearch(
            SearchQueryBuilder.fromQueryText(queryFlow.value)
                .setPageSize(pageSizeFlow)
                .setAreaOfInterest(areaOfInterestFlow)
                .setSpatialRestriction(spatialRestrictionsFlow)
                .setSortingType(sortingTypeFlow).also { builder ->
                    if (allowedSearchResulTypes.isNotEmpty()) {
                        builder.setAllowedResultTypes(allowedSearchResulTypes)
                    }
                }.build())
    }

    private fun performSearch(query: SearchQuery) {
        runSearch(
            SearchQueryBuilder.fromQuery(query).setPageSize(pageSizeFlow)
                .setAreaOfInterest(areaOfInterestFlow).setSpatialRestriction(spatialRestrictionsFlow)
                .setSortingType(sortingTypeFlow).also { builder ->
                    if (allowedSearchResulTypes.isNotEmpty()) {
                        builder.setAllowedResultTypes(allowedSearchResulTypes)
                    }
                }.build()
        )
    }

    fun setQuery(query: String) {
        // Visibility is set before the query so the results of this query can reach the Success
        // state.
        _isResultsVisible.value = true
        queryFlow.value = query
    }
}
