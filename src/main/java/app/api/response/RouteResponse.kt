/*
 * An OK result for a route: the way as an untyped list, a step count and a distance.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class RouteResponse(
    responseCode: Int?,
    fromCache: Boolean?,
    val way: java.util.ArrayList<*>,
    val stepCount: Int,
    val distance: Double
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
