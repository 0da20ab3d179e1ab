/*
 * Unlike most responses here, status and a TypedException come from the caller, so this result can
 * report a failure. Both details and timeMillis may be null.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.error.TypedException
import app.order3.RideSummary
import app.state2.ResponseStatus

class DetailedResponse(status: ResponseStatus,
                       error: TypedException?,
                       errorCode: Int?,
                       fromCache: Boolean?,
                       val details: RideSummary?, val timeMillis: Long?) :
        ExtendedStatusResult(status, error, fromCache, errorCode)
