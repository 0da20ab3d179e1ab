package app.tcp

import app.request.TcpRequest

class QueuedTcpRequest(
    val id: Int,
    val builder: TcpRequest,
    val createdAt: Long
) {
    var sentAt: Long = 0
    var retries: Int = 0

    /**
     * Example: timeoutMillis 5000, maxRetries 3, retryDelay 1000 and maxDelay 2000 allow 19000 ms
     * from createdAt.
     */
    fun isExpired(): Boolean {
        val elapsed = System.currentTimeMillis() - createdAt
        val attempts = builder.maxRetries

        // total time allowed for all attempts plus the delays between them
        val timeout = if (attempts > 1) {
            (builder.timeout * attempts) + builder.maxDelay + (builder.retryDelay * (attempts - 1))
        } else {
            builder.timeout + builder.maxDelay
        }

        return elapsed > timeout
    }
}
