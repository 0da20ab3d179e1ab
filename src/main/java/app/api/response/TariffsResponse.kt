/*
 * Status and a TitledBase title come from the caller, so this result can carry a failure. It
 * bundles seats, version, an active flag, TaxiBooking tariffs and ZoneRule zone tariffs.
 */
package app.api.response

import app.data.error.TitledBase
import app.booking.TaxiBooking
import app.booking.ZoneRule
import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class TariffsResponse(status: ResponseStatus, title: TitledBase?, errorCode: Int?,
                      fromCache: Boolean?, val seats: Int, val version: Int,
                      val active: Boolean, val tariffs: List<TaxiBooking>, val zoneTariffs: List<ZoneRule>) :
        ExtendedStatusResult(status, title, fromCache, errorCode)
