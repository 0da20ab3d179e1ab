package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/**
 * How the server wants the driver's position tracked: how often and how precisely positions are
 * sent, and for each driver state (moving, idle, busy, on an order, paused) the distance and
 * interval between fixes and whether that mode is on.
 */
class TrackingSettingsResponse(
    val sendInterval: Int,
    val minAccuracy: Int,
    val movingDistance: Int,
    val movingInterval: Int,
    val movingEnabled: Boolean,
    val idleDistance: Int,
    val idleInterval: Int,
    val idleEnabled: Boolean,
    val busyDistance: Int,
    val busyInterval: Int,
    val busyEnabled: Boolean,
    val onOrderDistance: Int,
    val onOrderInterval: Int,
    val onOrderEnabled: Boolean,
    val pausedDistance: Int,
    val pausedInterval: Int,
    val pausedEnabled: Boolean,
) : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
