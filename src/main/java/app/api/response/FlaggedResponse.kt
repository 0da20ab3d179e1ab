/*
 * An OK result carrying a count, a boolean flag and an optional TimerSnapshot. The detail may be
 * null, while the count and flag are always set.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus
import order.state.TimerSnapshot

class FlaggedResponse(
    responseCode: Int?,
    fromCache: Boolean?,
    val count: Int,
    val flag: Boolean,
    val detail: TimerSnapshot?
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
