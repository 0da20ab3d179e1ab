/*
 * An accepted answer with no payload: status OK and no error base attached.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class AckResponse(
    fromCache: Boolean?,
    responseCode: Int?,
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
