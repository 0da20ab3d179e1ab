/*
 * Result with ResponseStatus.OK whose id is nullable; errorCode and fromCache pass straight to
 * ExtendedStatusResult.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class IdResponse(
    errorCode: Int?,

    fromCache: Boolean?,
    val id: Int?
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
