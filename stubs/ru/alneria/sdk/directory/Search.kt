// Stand-in for the map SDK (ru.alneria.sdk, not served by any registry): the directory search. No
// directory data ships with it: a query answers from its own text, which is a coordinate pair or
// nothing, and a suggest offers to search the typed text (and the point, for coordinates).
package ru.alneria.sdk.directory

import ru.alneria.sdk.Context
import ru.alneria.sdk.DgisObjectId
import ru.alneria.sdk.Future
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.coordinates.GeoRect
import ru.alneria.sdk.coordinates.distance
import ru.alneria.sdk.geometry.GeoPointWithElevation
import ru.alneria.sdk.geometry.point

enum class ObjectType {
    COORDINATES,
}

enum class SuggestedType {
    OBJECT,
    PERFORM_SEARCH,
}

enum class SortingType {
    BY_RELEVANCE,
    BY_DISTANCE,
}

enum class SuggestorType {
    DEFAULT,
}

enum class SearchType {
    DEFAULT;

    fun searchManager(context: Context): SearchManager = SearchManager(context, this)
}

data class SearchOptions(
    val pageSize: Int = 10,
    val sortingType: SortingType = SortingType.BY_RELEVANCE,
    val suggestorType: SuggestorType = SuggestorType.DEFAULT,
    val searchType: SearchType = SearchType.DEFAULT,
)

data class DirectoryObject(
    val title: String,
    val subtitle: String,
    val markerPosition: GeoPointWithElevation?,
    val id: DgisObjectId?,
    val types: List<ObjectType>,
)

/** A part of a text, as a UTF-8 byte offset and length. */
data class MarkedUpTextSpan(val offset: Long, val length: Long)

data class MarkedUpText(val text: String, val matchedParts: List<MarkedUpTextSpan>)

data class SearchQuery(
    val queryText: String,
    val pageSize: Int,
    val areaOfInterest: GeoRect?,
    val spatialRestriction: List<GeoPoint>?,
    val sortingType: SortingType,
    val allowedResultTypes: List<ObjectType>,
)

class SearchQueryBuilder private constructor(private var query: SearchQuery) {
    fun setPageSize(pageSize: Int) = apply { query = query.copy(pageSize = pageSize) }

    fun setAreaOfInterest(rect: GeoRect?) = apply { query = query.copy(areaOfInterest = rect) }

    fun setSpatialRestriction(points: List<GeoPoint>?) = apply { query = query.copy(spatialRestriction = points) }

    fun setSortingType(sortingType: SortingType) = apply { query = query.copy(sortingType = sortingType) }

    fun setAllowedResultTypes(types: List<ObjectType>) = apply { query = query.copy(allowedResultTypes = types) }

    fun build(): SearchQuery = query

    companion object {
        @JvmStatic
        fun fromQueryText(text: String) = SearchQueryBuilder(
            SearchQuery(text, 10, null, null, SortingType.BY_RELEVANCE, emptyList())
        )

        @JvmStatic
        fun fromQuery(query: SearchQuery) = SearchQueryBuilder(query)
    }
}

data class SuggestQuery(
    val queryText: String,
    val limit: Int,
    val areaOfInterest: GeoRect?,
    val suggestorType: SuggestorType,
    val spatialRestriction: List<GeoPoint>?,
    val allowedResultTypes: List<SuggestedType>,
)

class SuggestQueryBuilder private constructor(private var query: SuggestQuery) {
    fun setLimit(limit: Int) = apply { query = query.copy(limit = limit) }

    fun setAreaOfInterest(rect: GeoRect?) = apply { query = query.copy(areaOfInterest = rect) }

    fun setSuggestorType(type: SuggestorType) = apply { query = query.copy(suggestorType = type) }

    fun setSpatialRestriction(points: List<GeoPoint>?) = apply { query = query.copy(spatialRestriction = points) }

    fun setAllowedResultTypes(types: List<SuggestedType>) = apply { query = query.copy(allowedResultTypes = types) }

    fun build(): SuggestQuery = query

    companion object {
        @JvmStatic
        fun fromQueryText(text: String) = SuggestQueryBuilder(
            SuggestQuery(text, 10, null, SuggestorType.DEFAULT, null, emptyList())
        )
    }
}

/** What choosing a suggest does: show an object, run a search, or complete the typed text. */
sealed class SuggestHandler {
    class ObjectHandler(val item: DirectoryObject) : SuggestHandler()
    class PerformSearchHandler(val searchQuery: SearchQuery) : SuggestHandler()
    class IncompleteTextHandler(val queryText: String) : SuggestHandler()

    val isObjectHandler: Boolean get() = this is ObjectHandler
    val asObjectHandler: ObjectHandler? get() = this as? ObjectHandler
    val isPerformSearchHandler: Boolean get() = this is PerformSearchHandler
    val asPerformSearchHandler: PerformSearchHandler? get() = this as? PerformSearchHandler
    val isIncompleteTextHandler: Boolean get() = this is IncompleteTextHandler
    val asIncompleteTextHandler: IncompleteTextHandler? get() = this as? IncompleteTextHandler
}

data class Suggest(
    val title: MarkedUpText,
    val subtitle: MarkedUpText,
    val handler: SuggestHandler,
)

data class SuggestResult(val suggests: List<Suggest>)

data class Page(val items: List<DirectoryObject>)

/** [firstPage] is null when nothing was found. */
data class SearchResult(val firstPage: Page?)

class SearchManager internal constructor(val context: Context, val searchType: SearchType) {
    fun search(query: SearchQuery): Future<SearchResult> {
        val items = listOfNotNull(coordinatesObject(query.queryText))
            .filter { query.allowedResultTypes.isEmpty() || it.types.any(query.allowedResultTypes::contains) }
            .filter { within(it, query.spatialRestriction) }
            .let { found ->
                val center = query.areaOfInterest?.let {
                    GeoPoint(
                        (it.southWestPoint.latitude.value + it.northEastPoint.latitude.value) / 2,
                        (it.southWestPoint.longitude.value + it.northEastPoint.longitude.value) / 2,
                    )
                }
                if (query.sortingType == SortingType.BY_DISTANCE && center != null) {
                    found.sortedBy { it.markerPosition?.point?.distance(center) ?: Double.MAX_VALUE }
                } else found
            }
            .take(query.pageSize.coerceAtLeast(0))
        return Future.completed(SearchResult(if (items.isEmpty()) null else Page(items)))
    }

    fun suggest(query: SuggestQuery): Future<SuggestResult> {
        val text = query.queryText
        val whole = MarkedUpText(text, listOf(MarkedUpTextSpan(0, text.toByteArray().size.toLong())))
        val empty = MarkedUpText("", emptyList())
        val suggests = ArrayList<Suggest>()
        val point = coordinatesObject(text)
        if (point != null && within(point, query.spatialRestriction) && allowed(query, SuggestedType.OBJECT)) {
            suggests.add(Suggest(whole, empty, SuggestHandler.ObjectHandler(point)))
        }
        if (text.isNotBlank() && allowed(query, SuggestedType.PERFORM_SEARCH)) {
            val search = SearchQueryBuilder.fromQueryText(text)
                .setAreaOfInterest(query.areaOfInterest)
                .setSpatialRestriction(query.spatialRestriction)
                .build()
            suggests.add(Suggest(whole, empty, SuggestHandler.PerformSearchHandler(search)))
        }
        return Future.completed(SuggestResult(suggests.take(query.limit.coerceAtLeast(0))))
    }

    private fun allowed(query: SuggestQuery, type: SuggestedType) =
        query.allowedResultTypes.isEmpty() || query.allowedResultTypes.contains(type)

    /** A text of two numbers, latitude then longitude, names the point at those coordinates. */
    private fun coordinatesObject(text: String): DirectoryObject? {
        val parts = text.trim().split(Regex("[;\\s]+|,\\s+")).filter { it.isNotEmpty() }
        if (parts.size != 2) return null
        val latitude = parts[0].replace(',', '.').toDoubleOrNull() ?: return null
        val longitude = parts[1].replace(',', '.').toDoubleOrNull() ?: return null
        if (latitude !in -90.0..90.0 || longitude !in -180.0..180.0) return null
        return DirectoryObject(
            title = "$latitude, $longitude",
            subtitle = "",
            markerPosition = GeoPointWithElevation(GeoPoint(latitude, longitude)),
            id = null,
            types = listOf(ObjectType.COORDINATES),
        )
    }

    /** Inside the polygon [restriction] (even-odd rule), or anywhere when it is null or too short. */
    private fun within(item: DirectoryObject, restriction: List<GeoPoint>?): Boolean {
        val position = item.markerPosition ?: return false
        if (restriction == null || restriction.size < 3) return true
        val x = position.longitude.value
        val y = position.latitude.value
        var inside = false
        var j = restriction.size - 1
        for (i in restriction.indices) {
            val xi = restriction[i].longitude.value
            val yi = restriction[i].latitude.value
            val xj = restriction[j].longitude.value
            val yj = restriction[j].latitude.value
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) inside = !inside
            j = i
        }
        return inside
    }
}
