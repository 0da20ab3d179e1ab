/*
 * Carries one driver AppType in a result fixed at OK status with no error object.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.maps.util.AppType
import app.state2.ResponseStatus

class DriverCityTypeResponse(errorCode: Int?, fromCache: Boolean?,
                             val driverCityType: AppType) :
        ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
