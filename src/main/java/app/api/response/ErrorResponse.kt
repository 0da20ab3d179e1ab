/*
 * A failed answer: the status is fixed to ERROR, and the given TypedException, which may be null,
 * is passed up as the base.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.error.TypedException
import app.state2.ResponseStatus

class ErrorResponse (
    error: TypedException?,
    responseCode: Int?,
    fromCache: Boolean?
): ExtendedStatusResult(ResponseStatus.ERROR, error, fromCache, responseCode)
