/*
 * Carries a whole driver profile in a result fixed at OK with no error object. driverId, rank,
 * driverCityType, active, seats, year and addServerAddresses are non-null; every other profile
 * field may be null. registeredAt is kept as a java.util.Calendar.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.maps.util.AppType
import app.state2.ResponseStatus
import java.util.Calendar

class DriverProfileResponse(
        errorCode: Int?, fromCache: Boolean?,
        val name: String?, val phone: String?, val rating: Int?, val driverId: String, val rank: Int,
        val driverCityType: AppType,
        val carId: Int?, val active: Boolean, val seats: Int, val year: Int, val color: Int?,
        val registeredAt: Calendar?, val addServerAddresses: ArrayList<String>, val balance: Int?,
        val distance: Int?, val eta: Int?, val price: Double?,
        val version: Int?, val tags: Set<OfferFlag>?) :
        ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
