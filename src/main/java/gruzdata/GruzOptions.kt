package gruzdata

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus
import geo.GeoPoint

/**
 * The driver's order for tomorrow as the server answers GRUZ_GET_ORDER_ON_TOMORROW, with the same
 * fields GRUZ_SET_ORDER_ON_TOMORROW sends: the radius in metres (r), whether the order is for
 * tomorrow (shift_ws), the count (shift_cp) and the home point (b_x, b_y), null when none is set.
 */
class GruzOptions(
    status: ResponseStatus,
    val radius: Int,
    val isTomorrow: Boolean,
    val count: Int,
    val homeAddress: GeoPoint?,
) : ExtendedStatusResult(status, null, null, null)
