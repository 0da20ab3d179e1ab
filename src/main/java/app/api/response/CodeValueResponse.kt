/*
 * An OK result holding one integer value. In its constructor, responseCode comes first and
 * fromCache second.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class CodeValueResponse(
    responseCode: Int?,
    fromCache: Boolean?,
    val value: Int,
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
