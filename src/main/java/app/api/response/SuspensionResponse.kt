/*
 * Suspension details, an end date and a reason as strings, returned under OK status with an
 * optional TypedException base.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.error.TypedException
import app.state2.ResponseStatus

class SuspensionResponse(
    error: TypedException?,
    responseCode: Int?,
    fromCache: Boolean?,
    val toDate: String,
    val reason: String
) : ExtendedStatusResult(ResponseStatus.OK, error, fromCache, responseCode)
