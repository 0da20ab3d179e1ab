/*
 * Result with ResponseStatus.OK that carries an optional location, limit and offset as non-null
 * ints, and an enabled flag.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.geo2.LatLngPoint
import app.state2.ResponseStatus

class FlagsResponse(
    errorCode: Int?,
    fromCache: Boolean?,
    val location: LatLngPoint?,
    val limit: Int,
    val offset: Int,
    val enabled: Boolean
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
