/*
 * An OK result holding a single integer value. responseCode comes before fromCache.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class ValueResponse(
    responseCode: Int?,
    fromCache: Boolean?,
    val value: Int
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
