package app.api.response

import app.camera.AirportQueue
import app.data.result.StatusResult
import app.state2.ResponseStatus
import app.status.DriverStatus

/**
 * The driver's state as the server reports it on every config poll: whether TCP is on, the
 * status and its text, the current order, the order counts per list with the hashes that tell
 * when a list changed, the airport queue and the map settings.
 */
class ConfigResult(
    val requestId: Int?,
    val finish: Boolean,
    val enabled: Boolean,
    val autoType: Int?,
    val driverStatus: DriverStatus,
    val statusDescription: String?,
    val inspectionCode: Int?,
    val delay: Int?,
    val currentOrderId: Long?,
    val ilsOrdersCount: Int,
    val preOrdersCount: Int,
    val bookedOrdersCount: Int,
    val executingOrdersCount: Int,
    val auctionOrdersCount: Int,
    val ilsHash: String?,
    val ilsFromLogistHash: String?,
    val auctionHash: String?,
    val statePublishEnabled: Boolean,
    val queue: AirportQueue?,
    val apzStatus: Int?,
    val ratingFrom: Int,
    val ratingTo: Int,
    val radius: Int?,
    val doOption5: Boolean,
    val doOption6: Boolean,
    val apOpen: Boolean
) : StatusResult(ResponseStatus.OK, null)
