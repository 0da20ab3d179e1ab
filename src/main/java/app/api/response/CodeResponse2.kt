/*
 * An OK result carrying a single integer code. The code's value never changes the status.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class CodeResponse2 (
    responseCode: Int?,
    fromCache: Boolean?,
    val code: Int
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
