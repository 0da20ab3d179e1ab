package networktasks

import app.network.NetworkStateManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

/**
 * Watches the connection while the app is in the foreground: each round asks whether a network is
 * up and one of the known hosts answers, and records the answer in
 * [NetworkStateManager.connected], which tells the listeners of a change. It runs until the stop
 * clears [NetworkStateManager.checking] and cancels the job. [kind] tells the callers' uses apart; every use so far is 17.
 */
class NetworkMonitorTask(
    private val manager: NetworkStateManager,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        while (manager.checking) {
            // With no network up no host is tried; checkHost blocks on sockets, so this runs in
            // the manager's IO scope.
            manager.connected = manager.networkAvailable && manager.checkHost()
            delay(CHECK_INTERVAL_MS)
        }
    }

    private companion object {
        /** Pause between two reachability rounds. */
        const val CHECK_INTERVAL_MS = 10_000L
    }
}
