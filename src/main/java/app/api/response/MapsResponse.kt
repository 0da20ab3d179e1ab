/*
 * An OK result carrying an untyped list of maps. The element type is not checked here.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class MapsResponse(
    responseCode: Int?,
    fromCache: Boolean?,
    val maps: java.util.ArrayList<*>
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
