/*
 * Carries a TypedException as its base while the status stays OK, so an attached error does not
 * mark the result as failed.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.error.TypedException
import app.state2.ResponseStatus

class NoticeResponse(
    error: TypedException?,
    responseCode: Int?,
    fromCache: Boolean?,
) : ExtendedStatusResult(ResponseStatus.OK, error, fromCache, responseCode)
