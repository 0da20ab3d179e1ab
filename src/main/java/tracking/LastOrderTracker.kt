package tracking

/**
 * The order the server's last order message was about, and when that order last changed. Both are
 * shared by the whole process.
 */
object LastOrderTracker {
    @Volatile
    var orderId: Long? = null

    /** Wall-clock millis of the last change of [orderId]; 0 before any. */
    @Volatile
    var updatedAt: Long = 0L
}
