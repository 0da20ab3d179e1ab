package mapresults

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus
import distance.DistanceItem

/**
 * The answer to a driving-distance request from one origin to a list of points: one [items] entry
 * per point that has a route; empty when the request failed.
 */
class DistanceResponse(
    status: ResponseStatus,
    response: TitledBase?,
    val items: List<DistanceItem>,
) : StatusResult(status, response)
