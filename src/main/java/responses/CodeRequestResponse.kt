package responses

import app.data.result.ExtendedStatusResult
import app.maps.util.AppType
import app.state2.ResponseStatus

/**
 * The server's answer to a request for a login code: the city type of the driver's service,
 * how the code is confirmed, and the seconds to wait before another code may be requested.
 */
class CodeRequestResponse(
    errorCode: Int?,
    fromCache: Boolean?,
    val cityType: AppType,
    val confirmType: ConfirmType,
    val retrySeconds: Int
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
