/*
 * Wraps TcpClient.disconnect as two entry points: graceful (immediate = false) and forced
 * (immediate = true).
 */
package app.tcp

internal class ConnectionRetryJob(private val owner: TcpClient) {
    suspend fun runGraceful() {
        owner.disconnect(immediate = false)
    }

    suspend fun runForced() {
        owner.disconnect(immediate = true)
    }
}
