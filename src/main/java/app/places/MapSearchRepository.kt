package app.places

import android.net.Uri
import app.di.DriverInfo
import app.dispatch.DispatcherHolder
import app.geo.GeoTextUtils
import app.geo2.LatLngPoint
import app.key.ApiResult
import app.network2.NetworkClient2
import app.network2.applyTo
import app.servers.RequestType
import geocode.ContextScope

/**
 * Загрузка результатов геопоиска: сборка запроса, вызов API и маппинг.
 */
class MapSearchRepository(
    private val httpClient: NetworkClient2,
    repositoryArgumentsProvider: DriverInfo,
    private val geocoder: ContextScope
) : ApiResult(repositoryArgumentsProvider) {

    val parser = SearchResponseParser()

    /** The scope holder the repository runs its requests in, made by [ApiResult] as [extra]. */
    val dispatchers: DispatcherHolder
        get() = extra as DispatcherHolder

    /** The scope the geocoding of a chosen point runs in (C6.l_2 kind 16); the same as [dispatchers]. */
    val scope: DispatcherHolder
        get() = dispatchers

    suspend fun searchPlaces(
        query: String,
        focusPoint: LatLngPoint?,
        cityId: Int?,
        radius: Int,
        source: Int = 0
    ): Any? {
        val request = toRequest(this, RequestType.MAP_SEARCH_QUERY)
        request.putString("type", "full")
        request.putInt("radius", radius)

        // A query of exactly three spaces is sent as is; anything else is URL-encoded.
        val encodedQuery = if (query == "   ") {
            query
        } else if (query.isEmpty()) {
            ""
        } else {
            Uri.encode(query, "UTF-8")
        }
        request.putString("query", encodedQuery)
        request.putInt("v", 2)
        request.putString("source", "sphinx")

        // The city key is added only when cityId is non-null.
        cityId?.let { request.putInt("city", it) }
        // lat and lng are always sent, as empty strings when there is no focus point; xCoord goes
        // to lat and yCoord to lng.
        if (focusPoint != null) {
            request.putString("lat", GeoTextUtils.formatCoordinate(focusPoint.xCoord))
            request.putString("lng", GeoTextUtils.formatCoordinate(focusPoint.yCoord))
        } else {
            request.putString("lat", "")
            request.putString("lng", "")
        }

        // The request meta uses the same MAP_SEARCH_QUERY type as the body built above, so the
        // call and its parameters match.
        return httpClient.newUpload(toRequestMeta(RequestType.MAP_SEARCH_QUERY), request)
            .loadData()
            .applyTo(SearchMapper(this, source))
    }
}
