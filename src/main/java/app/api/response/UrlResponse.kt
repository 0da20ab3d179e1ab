/*
 * An OK result carrying one non-null URL string, with the status fixed to OK.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class UrlResponse(
    responseCode: Int?,
    fromCache: Boolean?,
    val url: String,
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
