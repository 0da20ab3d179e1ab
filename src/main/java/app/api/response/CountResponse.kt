/*
 * A plain StatusResult with a caller-chosen status and base plus an optional count. It has no
 * cache flag.
 */
package app.api.response

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus

class CountResponse (
    status: ResponseStatus,
    base: TitledBase?,
    val count: Int?,
) : StatusResult(status, base)
