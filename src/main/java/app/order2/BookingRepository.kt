/*
 * Holds the parsers, formatters and HTTP client for price requests and builds the shared request
 * that PriceCalculationLambda completes and sends. buildRequest starts from ApiResult.toRequest
 * for the given request type. It then adds fixed version and accuracy values, the transaction id,
 * the optional taxo flags and a list of "x,y" coordinate entries. Last come the encoded option
 * ids, two payment codes and the driver's city. Callers add their own fields to the returned
 * QueryBuilder before sending it.
 */
package app.order2

import app.address2.AddressEntity
import app.di.DriverInfo
import app.di.DriverUtils
import encoding.BitmaskEncoder
import app.fare.FareResponseParser
import app.geo.GeoTextUtils
import app.key.ApiResult
import app.network2.NetworkClient2
import app.query.QueryBuilder
import app.query.ReadOnlyEntry
import app.registration2.OrderRequestParams
import app.servers.RequestType
import time.DateFormatter

/**
 * Repository for price calculation API operations.
 */
class BookingRepository(
    repositoryArgumentsProvider: DriverInfo,
    val bridge: DriverUtils,
    val httpClient: NetworkClient2
) : ApiResult(repositoryArgumentsProvider) {

    val converter = FareResponseParser()
    val timeFormat = DateFormatter("HHmm")
    val dateFormat = DateFormatter("yyyy-MM-dd")

    companion object {
        /**
         * Builds the request for price calculation.
         */
        fun buildRequest(
            repository: BookingRepository,
            searchParams: OrderRequestParams,
            locations: ArrayList<AddressEntity>,
            hardUseTaxo: Boolean,
            taxoA: Boolean,
            transId: Int,
            requestType: RequestType,
        ): QueryBuilder {
            val request = ApiResult.toRequest(repository, requestType)
            // Entries added to this list become the request's location points, so the branches
            // below fill the request in place.
            val locationParams = request.locations
            QueryBuilder.putInt(request, "v", 8)
            QueryBuilder.putString(request, "accuracy", "0.002")
            QueryBuilder.putInt(request, "trans_id", transId)
            if (hardUseTaxo) QueryBuilder.putInt(request, "hard_use_taxo", 1)
            if (taxoA) {
                QueryBuilder.putInt(request, "taxo_a", 1)
                // With taxoA only the first location is used, and the loop adds it twice, giving
                // two equal points. An empty locations list adds no point.
                locations.firstOrNull()?.let { addr ->
                    val loc = addr.location
                    for (i in 0..1) {
                        locationParams.add(
                            ReadOnlyEntry(
                                GeoTextUtils.formatCoordinate(loc.xCoord) + "," +
                                    GeoTextUtils.formatCoordinate(loc.yCoord)
                            )
                        )
                    }
                }
            } else {
                // Only locations whose isLocationMissing() returns true are added. When it is
                // false for every entry, the request carries no points.
                for (entity in locations) {
                    if (entity.isLocationMissing()) {
                        val loc = entity.location
                        locationParams.add(
                            ReadOnlyEntry(
                                GeoTextUtils.formatCoordinate(loc.xCoord) + "," +
                                    GeoTextUtils.formatCoordinate(loc.yCoord)
                            )
                        )
                    }
                }
            }
            QueryBuilder.putString(request, "options", BitmaskEncoder.encodeIds(searchParams.loadedIds))
            QueryBuilder.putInt(request, "typemoney", searchParams.paymentKind.code)
            QueryBuilder.putInt(request, "typemoney_b", searchParams.status.code)
            // The cast throws ClassCastException if the repository's data is not a DriverInfo. The
            // city sent here is the driver's own.
            QueryBuilder.putInt(request, "city", (repository.data as DriverInfo).getDriverCity())
            return request
        }
    }
}
