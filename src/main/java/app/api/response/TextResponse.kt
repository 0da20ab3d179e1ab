/*
 * An OK result whose only payload is a non-null text string.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class TextResponse(
    responseCode: Int?,
    fromCache: Boolean?,
    val text: String,
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
