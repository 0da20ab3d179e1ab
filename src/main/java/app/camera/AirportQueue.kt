package app.camera

import app.queue.QueueEntry

/**
 * The airport queue the driver stands in: its key, the drivers in it in queue order, and the hash
 * of the server's data that tells when the queue changed.
 */
class AirportQueue(val queueKey: String, val drivers: List<QueueEntry>?, val queueHash: String)
