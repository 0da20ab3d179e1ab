/*
 * Drives a TcpClient's periodic upkeep: after a 5-second start delay it loops each second while
 * the scope is active, polling expired requests and firing the client's tick hook; watchState only
 * promotes CONNECTED to AUTHORIZED.
 */
package app.tcp

import kotlinx.coroutines.CoroutineScope
import coroutines.DelayHelper
import coroutines.ScopeFactory
import java.util.concurrent.TimeUnit

internal class ConnectionMonitorLoop(private val owner: TcpClient) {
    suspend fun watchState() {
        val stateFlow = owner.state

        if (stateFlow.value == ConnectionState.CONNECTED) {
            stateFlow.value = ConnectionState.AUTHORIZED
        }
    }

    suspend fun watchConnection(scope: CoroutineScope) {
        DelayHelper.delay(TimeUnit.SECONDS.toMillis(5))
        while (ScopeFactory.isScopeActive(scope)) {
            // Checks the connection at most once per 5000 ms, using the owner's shared
            // lastAttemptAt.
            if (System.currentTimeMillis() - owner.lastAttemptAt > 5000) {
                owner.lastAttemptAt = System.currentTimeMillis()
                if (!owner.isConnected()) {
                    owner.disconnect(immediate = false)
                }
            }
            TcpClient.pollExpiredRequest(owner)
            owner.onMonitorTick()
            DelayHelper.delay(1000)
        }
    }
}
