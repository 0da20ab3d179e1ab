package app.location

/**
 * The settings of a location update request, set one by one before LocationRequestConfig takes
 * them. Unless set otherwise, updates never stop and come every 10 s, no faster than every 5 s.
 */
class LocationRequestBuilder {
    var maxUpdates: Int = Int.MAX_VALUE
    var intervalMillis: Long = 10_000L
    var fastestIntervalMillis: Long = 5_000L
}
