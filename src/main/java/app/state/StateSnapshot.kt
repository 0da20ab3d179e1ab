package app.state

import app.status.DriverStatus

/**
 * What the service last saw of the driver's state: the work status, whether a GPS fix was held and
 * whether a mock location was on, with the time it was taken. Two snapshots in a row tell the
 * service what changed.
 */
data class StateSnapshot(
    val status: DriverStatus,
    val hasFix: Boolean,
    val mockLocation: Boolean,
    val timeMillis: Long = System.currentTimeMillis(),
)
