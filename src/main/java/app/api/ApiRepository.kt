package app.api

import app.di.DriverInfo
import app.key.ApiResult

/**
 * The requests the TCP client authorises with: it carries only the driver's request arguments
 * and its own IO scope.
 */
class ApiRepository(repositoryArgumentsProvider: DriverInfo) : ApiResult(repositoryArgumentsProvider)
