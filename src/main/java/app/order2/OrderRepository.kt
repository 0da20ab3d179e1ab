package app.order2

import app.di.DriverInfo
import fare.FareHelper
import app.network2.NetworkClient2
import app.key.ApiResult

class OrderRepository(val httpClient: NetworkClient2, repositoryArgumentsProvider: DriverInfo) : ApiResult(repositoryArgumentsProvider) {

    /**
     * One FareHelper per repository, shared by every job using it.
     */
    val priceCache = FareHelper()

}
