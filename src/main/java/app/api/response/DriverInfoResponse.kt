/*
 * Carries a driver's rank, optional name and phone, rating, seat count and a millisecond time;
 * status is fixed at OK with no error.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class DriverInfoResponse(errorCode: Int?, fromCache: Boolean?, val rank: Int,
                         val name: String?, val phone: String?, val rating: Double,
                         val timeMillis: Long, val seats: Int) :
        ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
