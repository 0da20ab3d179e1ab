/*
 * Status result plus four nullable counts: pending, approved, rejected and completed.
 */
package tariffs

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus

class PoolCountersResponse(
    status: ResponseStatus,
    response: TitledBase?,
    val pending: Int?,
    val approved: Int?,
    val rejected: Int?,
    val completed: Int?
) : StatusResult(status, response)
