/*
 * Wraps a DriverInfo from a successful answer. The status is always OK and no error base is
 * attached.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus
import id.DriverInfo

class DriverInfoResponse2(
    responseCode: Int?,
    fromCache: Boolean?,
    val driverInfo: DriverInfo
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
