package radar

/**
 * Polls the radar every [interval] ms while [isRunning]; [poll] runs one request and
 * [onError] hands a failed poll to [errors].
 */
class RadarPoller(
    val interval: Long,
    private val request: suspend () -> Unit,
    private val errors: (Exception) -> Unit,
) {
    @Volatile
    var isRunning = false

    suspend fun poll() {
        request()
    }

    fun onError(e: Exception) {
        errors(e)
    }
}
