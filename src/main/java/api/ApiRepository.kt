package api

import app.di.DriverInfo
import app.di.DriverUtils
import app.dispatch.DispatcherHolder
import app.key.ApiResult
import app.network2.NetworkClient2
import app.response.ResponseParser

/**
 * The provider goes only to ApiResult; bridge and httpClient are kept.
 */
class ApiRepository(repositoryArgumentsProvider: DriverInfo, val bridge: DriverUtils, val httpClient: NetworkClient2) :
    ApiResult(repositoryArgumentsProvider) {

    val store: ResponseParser = ResponseParser()

    /** The scope holder the repository runs its requests in, made by [ApiResult] as [extra]. */
    val dispatchers: DispatcherHolder
        get() = extra as DispatcherHolder

}
