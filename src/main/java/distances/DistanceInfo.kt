package distances

import geo.GeoPoint

/**
 * The last known driving distance to one order: measured from [point], [distanceKm] long and
 * [duration] seconds to drive, taken at [updatedAt] (epoch milliseconds; 0 before the first one).
 */
class DistanceInfo {
    var point: GeoPoint? = null
    var distanceKm: Double = 0.0
    var duration: Int = 0
    var updatedAt: Long = 0L
}
