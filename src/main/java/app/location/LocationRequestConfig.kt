package app.location

/**
 * A location update request as the location sources read it, taken from a
 * [LocationRequestBuilder].
 */
class LocationRequestConfig(builder: LocationRequestBuilder) {
    val maxUpdates: Int = builder.maxUpdates

    /** How often updates are wanted, in ms. */
    val intervalMillis: Long = builder.intervalMillis

    /** Updates never come more often than this, in ms. */
    val minUpdateIntervalMillis: Long = builder.fastestIntervalMillis

    /** The shortest time between updates a platform location listener is asked for, in ms. */
    val minTimeMillis: Long get() = minUpdateIntervalMillis
}
