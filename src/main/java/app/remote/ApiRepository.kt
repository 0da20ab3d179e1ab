package app.remote

import app.di.DriverInfo
import app.di.DriverUtils
import app.key.ApiResult
import app.network2.NetworkClient2
import app.query.QueryBuilder
import app.servers.RequestType

/**
 * Репозиторий для получения данных с удаленного сервера
 */
class ApiRepository(
        repositoryArgumentsProvider: DriverInfo,
        val bridge: DriverUtils,
        val httpClient: NetworkClient2
) : ApiResult(repositoryArgumentsProvider) {
    /**
     * One parser per repository, shared by every request made through repository.run.
     */
    val orderParser = OrderListParser(bridge)

    /** A query of [type] carrying the driver's identity, as every request of this repository. */
    fun toRequest(type: RequestType): QueryBuilder = ApiResult.toRequest(this, type)
}
