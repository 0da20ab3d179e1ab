package app.queue

/**
 * One driver in an airport queue, as parsed from the server's packed queue text.
 *
 * driverId is the driver's id (matched against the stored DRIVER_ID); carClasses are the car
 * classes the driver serves; zoneIds are the zones the entry counts in, its own zone included
 * when the server lists any. timestampMs is when the driver joined, in milliseconds.
 */
data class QueueEntry(
    val driverId: Int,
    val zoneId: Int,
    val carClasses: Set<Int>,
    val isPriority: Boolean,
    val isPinned: Boolean,
    val timestampMs: Long,
    val rating: Int,
    val zoneIds: Set<Int>,
) {
    /** The driver id under the name the queue profile code reads it by. */
    val mode: Int get() = driverId
}
