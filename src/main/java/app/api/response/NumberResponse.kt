/*
 * An OK result holding a single integer number, with responseCode before fromCache in the
 * constructor.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class NumberResponse (
    responseCode: Int?,
    fromCache: Boolean?,
    val number: Int
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
