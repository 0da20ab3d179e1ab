package app.order2

import app.di.DriverInfo
import app.fare.FareResponseParser as FareHelper
import app.network2.NetworkClient2
import app.key.ApiResult
import app.query.QueryBuilder
import app.servers.RequestType

class OrderRepository(val httpClient: NetworkClient2, repositoryArgumentsProvider: DriverInfo) : ApiResult(repositoryArgumentsProvider) {

    /**
     * One FareHelper per repository, shared by every job using it.
     */
    val priceCache = FareHelper()

    /** The request of [type] built on this repository, as the order jobs start it. */
    fun toRequest(type: RequestType): QueryBuilder = ApiResult.toRequest(this, type)

}
