package app.order2

import app.di.DriverInfo
import app.di.DriverUtils
import app.fare.FareResponseParser
import app.network2.NetworkClient2
import app.key.ApiResult
import app.query.QueryBuilder
import app.servers.RequestType
import time.DateFormatter

class OrderApiRepository(
    repositoryArgumentsProvider: DriverInfo,
    val bridge: DriverUtils,
    val httpClient: NetworkClient2
) : ApiResult(repositoryArgumentsProvider) {

    val cache = FareResponseParser()
    /**
     * Four digits with no separator; dateFormat gives year-month-day with dashes.
     */
    val timeFormat = DateFormatter("HHmm")
    val dateFormat = DateFormatter("yyyy-MM-dd")

    /** The request of [type] built on this repository, as the order jobs start it. */
    fun toRequest(type: RequestType): QueryBuilder = ApiResult.toRequest(this, type)

}
