package app.driver

import app.di.DriverInfo
import app.di.DriverUtils
import app.key.ApiResult
import app.network2.NetworkClient2

/**
 * Requests about the driver (profile and phone changes) to the dispatch server. Requests are
 * built from the driver's arguments and run in this repository's own IO scope.
 */
class DriverRepository(
    repositoryArgumentsProvider: DriverInfo,
    val bridge: DriverUtils,
    val httpClient: NetworkClient2
) : ApiResult(repositoryArgumentsProvider)
