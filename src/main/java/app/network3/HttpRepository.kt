package app.network3

import app.di.DriverInfo
import app.dispatch.DispatcherHolder
import app.key.ApiResult
import app.network2.NetworkClient2
import httpclient.UtHttpClient

/**
 * Bundles both HTTP clients; the driver info is passed only to the ApiResult base.
 */
class HttpRepository(
    val utHttpClient: UtHttpClient,
    val defaultHttpClient: NetworkClient2,
    repositoryArgumentsProvider: DriverInfo
) : ApiResult(repositoryArgumentsProvider) {

    val driverInfo: DriverInfo = repositoryArgumentsProvider

    val cache = ResponseParser

    /** The scope holder the repository runs its requests in, made by [ApiResult] as [extra]. */
    val dispatchers: DispatcherHolder
        get() = extra as DispatcherHolder

}
