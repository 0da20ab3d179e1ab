/*
 * An OK result holding an untyped zone list and an integer zone index.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class ZoneResponse(
    responseCode: Int?,
    fromCache: Boolean?,
    val zone: java.util.ArrayList<*>,
    val zoneIndex: Int
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
